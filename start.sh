#!/usr/bin/env bash
# Starts the app on its host (Robolectric) and makes the web layer's calls given as arguments,
# each "Plugin.method {json}". JVM settings (-Dapp.certificate=FILE, a trust store) go in JAVA_OPTS.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED ${JAVA_OPTS:-} \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.Start "$@"
