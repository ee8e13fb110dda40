@echo off
rem Control script of this Tomcat instance, created by tcruntime-instance: runs catalina.bat for it.
setlocal

for %%I in ("%~dp0..") do set "CATALINA_BASE=%%~fI"
set "RUNTIME_DIRECTORY=${runtime.directory}"

findstr /b /i "combined" "%CATALINA_BASE%\.layout" >nul 2>&1
if not errorlevel 1 (
    set "CATALINA_HOME=%CATALINA_BASE%"
    goto run
)
if exist "%CATALINA_BASE%\.version" (
    set /p VERSION=<"%CATALINA_BASE%\.version"
    goto pinned
)
rem Unpinned: the newest installed Tomcat, its version compared number by number
set NEWEST=-1
for /d %%D in ("%RUNTIME_DIRECTORY%\tomcat-*") do call :consider "%%~fD" "%%~nxD"
goto run

:pinned
set "CATALINA_HOME=%RUNTIME_DIRECTORY%\tomcat-%VERSION%"

:run
call "%CATALINA_HOME%\bin\catalina.bat" %*
exit /b %ERRORLEVEL%

:consider
set "NAME=%~2"
for /f "tokens=1-3 delims=." %%A in ("%NAME:tomcat-=%") do set /a KEY=%%A*1000000+%%B*1000+%%C
if %KEY% gtr %NEWEST% (
    set NEWEST=%KEY%
    set "CATALINA_HOME=%~1"
)
goto :eof
