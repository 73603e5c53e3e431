#!/usr/bin/env bash
# Stops the backend stand-in's node process (PostgreSQL keeps running).
cd "$(dirname "$0")"
if [ -f data/server.pid ]; then
  pid=$(cat data/server.pid)
  kill "$pid" 2>/dev/null
  for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  rm -f data/server.pid
fi
exit 0
