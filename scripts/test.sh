#!/usr/bin/env bash
# Starts the backend stand-in, builds the app and runs all its tests under Robolectric, then stops the backend.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
mvn -B test
