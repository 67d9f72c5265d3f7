#!/usr/bin/env bash
# The start: builds, then runs unitystart.UnityStart (the Unity side under Robolectric, with the server stand-in).
# Usage: ./start.sh [commands-file]   (no file, or "-": commands from standard input)
# JAVA_OPTS passes system properties, e.g. -Dsdkserver.init=FILE (another /api/init answer) or -Dstart.log=true.
set -euo pipefail
cd "$(dirname "$0")"
out="${BUILD_DIR:-$PWD/target}"
mvn -q -B test-compile dependency:build-classpath -Dbuild.dir="$out" -Dmdep.outputFile="$out/classpath.txt" -Dmdep.includeScope=test >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED ${JAVA_OPTS:-} -cp "$out/test-classes:$out/classes:$(cat "$out/classpath.txt"):$out/aar/monitor/classes.jar" \
    -Drobolectric.usePreinstrumentedJars=false unitystart.UnityStart "$@"
