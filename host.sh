#!/usr/bin/env bash
# The start: builds the project, then runs the example host (example/java/.../PluginHost.java) under Robolectric.
#   ./host.sh [--refuse] [--gps LAT,LNG] [--location-off] [--result CODE [--data URI]] CLASS METHOD JSON [METHOD JSON ...]
set -e
cd "$(dirname "$0")"
build=$(mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/host.classpath 2>&1) || { echo "$build"; exit 1; }
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/host.classpath)" \
    com.lt.plugin.example.PluginHost "$@"
