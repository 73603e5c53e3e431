#!/usr/bin/env bash
# Stops the backend stand-in's node process (PostgreSQL keeps running).
cd "$(dirname "$0")"
[ -f data/server.pid ] && kill "$(cat data/server.pid)" 2>/dev/null
rm -f data/server.pid
exit 0
