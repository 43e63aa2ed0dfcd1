#!/usr/bin/env bash
# Builds the SDK and runs it against the stand-in server (stubs/standin/StandinServer.java),
# which listens on 127.0.0.1:80 and :443; stubs/hosts points the code's host names there.
#   bash run.sh test [mvn options]   build, start the stand-in server, run the tests, stop the server
#   bash run.sh start   build, start the stand-in server, open the stand-in host game under Robolectric
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
java -cp target/classes standin.StandinServer target/standin.jks standin > target/standin.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 100); do grep -q "standin ready" target/standin.log && break; sleep 0.2; done
grep -q "standin ready" target/standin.log || { cat target/standin.log; exit 1; }
case "${1:-test}" in
  test) mvn -B test "${@:2}" ;;
  start) mvn -B test -Dtest=HostGameStart -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) echo "usage: bash run.sh [test|start]"; exit 2 ;;
esac
