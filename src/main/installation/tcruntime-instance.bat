@echo off
rem Creates and maintains Tomcat instances; run it with no argument for its commands.
if "%JAVA_HOME%"=="" (
    echo JAVA_HOME must be set to the Java installation that runs this tool
    exit /b 1
)
"%JAVA_HOME%\bin\java" -Druntime.directory="%~dp0." -Ddefault.instance.directory="%CD%" -classpath "%~dp0*" com.velrerix.tcruntime.instance.internal.Main %*
exit /b %ERRORLEVEL%
