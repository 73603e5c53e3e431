#!/usr/bin/env bash
# Starts the game: MainActivity under Robolectric; the engine's stand-in prints what it hears.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile exec:java -Dexec.mainClass=enginestub.Launch -Dexec.classpathScope=test \
  -Drobolectric.usePreinstrumentedJars=false
