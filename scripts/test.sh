#!/usr/bin/env bash
# Starts what the tests need (the private MariaDB and its fixture, the native stand-ins), builds
# the project and runs every test.
set -e
cd "$(dirname "$0")/.."
bash scripts/mariadb.sh
bash scripts/natives.sh
mvn -B test
