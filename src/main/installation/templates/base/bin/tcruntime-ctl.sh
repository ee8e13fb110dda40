#!/bin/sh
# Control script of this Tomcat instance, created by tcruntime-instance: runs catalina.sh for it.

CATALINA_BASE=$(cd "$(dirname "$0")/.." && pwd)
RUNTIME_DIRECTORY="${runtime.directory}"

if [ -f "$CATALINA_BASE/.layout" ] && grep -qi '^combined' "$CATALINA_BASE/.layout"; then
    CATALINA_HOME="$CATALINA_BASE"
elif [ -f "$CATALINA_BASE/.version" ]; then
    CATALINA_HOME="$RUNTIME_DIRECTORY/tomcat-$(head -n 1 "$CATALINA_BASE/.version")"
else
    CATALINA_HOME=$(ls -d "$RUNTIME_DIRECTORY"/tomcat-* | sort -V | tail -n 1)
fi

export CATALINA_BASE CATALINA_HOME
exec "$CATALINA_HOME/bin/catalina.sh" "$@"
