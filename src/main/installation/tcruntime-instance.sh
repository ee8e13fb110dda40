#!/bin/sh
# Creates and maintains Tomcat instances; run it with no argument for its commands.
RUNTIME_DIRECTORY=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
    echo "JAVA_HOME must be set to the Java installation that runs this tool" >&2
    exit 1
fi
exec "$JAVA_HOME/bin/java" -Druntime.directory="$RUNTIME_DIRECTORY" -Ddefault.instance.directory="$(pwd)" \
    -classpath "$RUNTIME_DIRECTORY/*" com.velrerix.tcruntime.instance.internal.Main "$@"
