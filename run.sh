#!/usr/bin/env bash
# The project's commands, from a clean checkout on Debian with a JDK and Maven:
#   bash run.sh test       installs what the build needs, builds the app and runs its tests
#   bash run.sh start      the same install, then starts the app under Robolectric (launcher/)
#   bash run.sh stand-ins  the same install, then runs the backend and device stand-ins alone
set -euo pipefail
cd "$(dirname "$0")"
apt-get update -q
DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res mosquitto unzip
# The MQTT broker: with no config file mosquitto listens on localhost:1883
pgrep -x mosquitto >/dev/null || mosquitto -d
case "${1:-}" in
    test) mvn -B test ;;
    start) mvn -B -q test-compile exec:exec@start ;;
    stand-ins) mvn -B -q test-compile exec:exec@stand-ins ;;
    *) echo "usage: bash run.sh test|start|stand-ins" >&2; exit 2 ;;
esac
