#!/usr/bin/env bash
# Builds the project and runs every test.
set -e
cd "$(dirname "$0")/.."
mvn -B test
