#!/usr/bin/env bash
# The start: builds, then runs unitystart.UnityStart (the Unity side under Robolectric, with the server stand-in).
# Usage: ./start.sh [commands-file]   (no file, or "-": commands from standard input)
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor/classes.jar" \
    -Drobolectric.usePreinstrumentedJars=false unitystart.UnityStart "$@"
