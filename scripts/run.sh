#!/usr/bin/env bash
# Builds the project and runs one of its programs: scripts/run.sh [-Dname=value ...] MAIN_CLASS [ARGS ...]
set -e
top="$(cd "$(dirname "$0")/.." && pwd)"
(cd "$top" && mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt)
exec java -cp "$top/target/classes:$(cat "$top/target/classpath.txt")" "$@"
