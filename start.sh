#!/usr/bin/env bash
# Starts the app: the Dianping API replacement on a loopback port, then MainActivity under Robolectric
# against it, printing the screen it lands on. Usage: bash start.sh [city [latitude,longitude]]
set -eu
cd "$(dirname "$0")"
port=${PORT:-8765}
node stubs/server/dianping-api-server.js "$port" stubs/server/dianping-data.json \
  YOUR_DIANPING_APP_KEY YOUR_DIANPING_APP_SECRET &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B test -Dtest=Launcher -Ddianping.api="http://127.0.0.1:$port" -Dcity="${1:-}" -Dposition="${2:-}"
