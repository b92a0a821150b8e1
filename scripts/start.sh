#!/usr/bin/env bash
# 在本机启动 App：先起后端替身 stubs/server.js，再在 Robolectric 里从 MainActivity 进入，打印到达的页面。
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8787}
node stubs/server.js "$PORT" & STUB=$!
trap 'kill $STUB' EXIT
sleep 1
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dmisafen.server="http://127.0.0.1:$PORT" "$@"
