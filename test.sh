#!/usr/bin/env bash
# Builds the program and runs all tests on a clean checkout: prepares PostgreSQL and the host files,
# starts the stand-ins, then runs the Maven build with the stand-in commands first on the PATH.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/setup.sh
bash stubs/start.sh
trap 'bash stubs/start.sh stop' EXIT
PATH="$PWD/stubs/bin:$PATH" mvn -B verify
