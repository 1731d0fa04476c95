#!/usr/bin/env bash
# Starts what the tests need (the private MariaDB and its fixture), builds the project and runs
# every test.
set -e
cd "$(dirname "$0")/.."
bash scripts/mariadb.sh
mvn -B test
