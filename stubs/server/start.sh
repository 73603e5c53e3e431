#!/usr/bin/env bash
# Starts the backend stand-in: PostgreSQL (Debian's) with the hps database, then parse-server and
# s3rver in one node process in the background, and waits until parse-server answers.
set -euo pipefail
cd "$(dirname "$0")"
command -v pg_ctlcluster >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql; }
[ -n "$(pg_lsclusters -h)" ] || pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main
read -r ver cluster _ < <(pg_lsclusters -h | head -1)
pg_ctlcluster "$ver" "$cluster" start 2>/dev/null || true
for i in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done
psql_do() { su postgres -c "psql -qtAc \"$1\""; }
[ "$(psql_do "select 1 from pg_roles where rolname='hps'")" = 1 ] || psql_do "create role hps login password 'hps'"
[ "$(psql_do "select 1 from pg_database where datname='hps'")" = 1 ] || psql_do "create database hps owner hps"
[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error
mkdir -p data
nohup node index.js > data/server.log 2>&1 &
echo $! > data/server.pid
for i in $(seq 60); do
  curl -sf http://127.0.0.1:1337/parse/health >/dev/null && curl -s -o /dev/null http://127.0.0.1:4568/ && { echo "backend up"; exit 0; }
  sleep 1
done
cat data/server.log
exit 1
