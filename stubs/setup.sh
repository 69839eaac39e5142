#!/usr/bin/env bash
# Prepares this machine for the program and its tests (run as root; safe to run again):
# PostgreSQL 15 from Debian's packages with the databases and schema files of src/main/resources/db,
# Debian's sudo, the host files that the code reads at fixed paths, and the CLI-server stand-in's link.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)

if ! command -v pg_ctlcluster >/dev/null || ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
command -v sudo >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq sudo >/dev/null; }

VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$VER main" || pg_createcluster "$VER" main >/dev/null
pg_ctlcluster "$VER" main start 2>/dev/null || true
for i in $(seq 1 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
runuser -u postgres -- psql -q -c "ALTER USER postgres PASSWORD 'postgres'"

for f in src/main/resources/db/*.sql; do
	db=$(basename "$f" .sql)
	runuser -u postgres -- psql -q -c "DROP DATABASE IF EXISTS \"$db\" WITH (FORCE)" >/dev/null
	runuser -u postgres -- psql -q -c "CREATE DATABASE \"$db\""
	runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -d "$db" -f "$f"
done

if [ -d stubs/host ]; then cp -r stubs/host/. /; fi

# The code runs the CLI server by its absolute path, and Kamailio's tool as `sudo kamctl`, whose secure_path
# leaves out stubs/bin: both paths lead to the stand-ins of stubs/bin.
mkdir -p /usr/local/cliserver /usr/local/sbin
ln -sfn "$ROOT/stubs/bin/cliserver" /usr/local/cliserver/cliserver
ln -sfn "$ROOT/stubs/bin/kamctl" /usr/local/sbin/kamctl
