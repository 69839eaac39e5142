#!/usr/bin/env bash
# Starts the Java stand-ins (class stubs.StandIns: FreeSWITCH event socket 127.0.0.1:8021 and XML-RPC
# 127.0.0.1:8089, SIP-services UDP 127.0.0.1:7060, and the others that StandIns starts) in the background.
# Usage: stubs/start.sh         compile if needed, stop a running instance, start, wait until 8021 and 8089 listen
#        stubs/start.sh stop    stop the running instance (by the pid in the pid file)
# Files in ${CORAL_STUBS_LOG:-/tmp/coral-stubs}: standins.pid, standins.out (its output), freeswitch.log (commands).
set -euo pipefail
cd "$(dirname "$0")/.."
LOG=${CORAL_STUBS_LOG:-/tmp/coral-stubs}
mkdir -p "$LOG"
chmod 1777 "$LOG" 2>/dev/null || true
PIDFILE=$LOG/standins.pid

stop() {
	if [ -f "$PIDFILE" ]; then
		pid=$(cat "$PIDFILE")
		if kill -0 "$pid" 2>/dev/null; then
			kill "$pid"
			for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
			kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
			echo "stand-ins stopped (pid $pid)"
		fi
		rm -f "$PIDFILE"
	fi
}

if [ "${1:-}" = "stop" ]; then
	stop
	exit 0
fi

stop
if [ ! -f target/test-classes/stubs/StandIns.class ] || [ -n "$(find stubs/src -newer target/test-classes/stubs/StandIns.class -name '*.java' | head -1)" ]; then
	mvn -B -q -DskipTests test-compile
fi
CP=target/stubs.classpath
if [ ! -f "$CP" ] || [ pom.xml -nt "$CP" ]; then
	mvn -B -q dependency:build-classpath -Dmdep.outputFile="$CP" -Dmdep.includeScope=test >/dev/null
fi
nohup java -cp "target/test-classes:target/classes:$(cat "$CP")" stubs.StandIns >"$LOG/standins.out" 2>&1 &
echo $! >"$PIDFILE"
for i in $(seq 1 60); do
	if (exec 3<>/dev/tcp/127.0.0.1/8021) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null; then
		echo "stand-ins running (pid $(cat "$PIDFILE")), log dir $LOG"
		exit 0
	fi
	kill -0 "$(cat "$PIDFILE")" 2>/dev/null || break
	sleep 0.5
done
echo "stand-ins did not start; see $LOG/standins.out" >&2
tail -20 "$LOG/standins.out" >&2
exit 1
