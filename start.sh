#!/usr/bin/env bash
# Starts the ad server stand-in (stubs/AdServer.java) and IQ Lights from the built jar in
# MicroEmulator's phone window, with the emulator's HTTP proxy pointed at the stand-in.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8089}
EMULATOR=${EMULATOR:-$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar}
java stubs/AdServer.java "$PORT" &
trap 'kill $!' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -jar "$EMULATOR" --appclasspath target/iqlights-1.0.jar IQLight
