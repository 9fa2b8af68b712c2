#!/usr/bin/env bash
# The start: builds the app, then runs AppStart, which hosts it under Robolectric against the
# stand-ins of stubs/ (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.misavo.jatxapp.AppStart
