#!/bin/bash
# Starts the stand-in geocode (127.0.0.2:80) and route-planner (127.0.0.3:80) servers
# in the background, stopping earlier ones started by this script; waits until both answer.
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
for s in geocode routeplanner; do
  pf=/tmp/unitrans-stubs-$s.pid
  if [ -f "$pf" ] && grep -q "${s}_server.py" "/proc/$(cat "$pf")/cmdline" 2>/dev/null; then
    kill "$(cat "$pf")"
    for _ in $(seq 50); do [ -d "/proc/$(cat "$pf")" ] || break; sleep 0.1; done
  fi
  rm -f "$pf"
done
nohup python3 -B "$DIR/geocode_server.py" 127.0.0.2 80 >/tmp/unitrans-stubs-geocode.log 2>&1 &
echo $! >/tmp/unitrans-stubs-geocode.pid
nohup python3 -B "$DIR/routeplanner_server.py" 127.0.0.3 80 >/tmp/unitrans-stubs-routeplanner.log 2>&1 &
echo $! >/tmp/unitrans-stubs-routeplanner.pid
for _ in $(seq 40); do
  if python3 -c '
import sys, urllib.request
get = urllib.request.build_opener(urllib.request.ProxyHandler({})).open
for u in sys.argv[1:]: get(u, timeout=2).read()' http://127.0.0.3/api/stations/Riverton \
      'http://127.0.0.2/maps/api/geocode/json?address=Riverton' 2>/dev/null; then
    echo "stub servers running"; exit 0
  fi
  sleep 0.5
done
echo "stub servers did not start" >&2
tail -n 20 /tmp/unitrans-stubs-geocode.log /tmp/unitrans-stubs-routeplanner.log >&2
exit 1
