#!/bin/sh
# A stand-in for Apache Tomcat's start script, not Tomcat: it only prints what it would start with.
if [ -r "$CATALINA_BASE/bin/setenv.sh" ]; then . "$CATALINA_BASE/bin/setenv.sh"; fi
echo "Tomcat stand-in 6.0.35"
echo "CATALINA_BASE: $CATALINA_BASE"
echo "CATALINA_HOME: $CATALINA_HOME"
echo "JAVA_OPTS: $JAVA_OPTS"
echo "Arguments: $*"
exit 0
