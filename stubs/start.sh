#!/usr/bin/env bash
# Starts the Java stand-ins (class stubs.StandIns: FreeSWITCH event socket 127.0.0.1:8021 and XML-RPC
# 127.0.0.1:8089, SIP-services UDP 127.0.0.1:7060, and the others that StandIns starts) in the background.
# Usage: stubs/start.sh         compile if needed, stop a running instance, start, wait until 8021 and 8089 listen
#        stubs/start.sh stop    stop the running instance (by the pid in the pid file)
# Files in ${CORAL_STUBS_LOG:-/tmp/coral-stubs}: standins.pid, standins.out (its output), build.out (last build),
# freeswitch.log (commands received).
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
# compile when the stand-ins' sources changed (by checksum: file times are not to be trusted here)
SUM=$(cat $(find stubs/src -name '*.java' | sort) | md5sum | cut -d' ' -f1)
if [ ! -f target/test-classes/stubs/StandIns.class ] || [ "$(cat target/stubs.sum 2>/dev/null)" != "$SUM" ]; then
	rm -rf target/test-classes/stubs
	mvn -B -q -Dstyle.color=never -DskipTests test-compile >"$LOG/build.out" 2>&1 || { cat "$LOG/build.out" >&2; exit 1; }
	echo "$SUM" >target/stubs.sum
fi
CP=target/stubs.classpath
PSUM=$(md5sum pom.xml | cut -d' ' -f1)
if [ ! -f "$CP" ] || [ "$(cat target/stubs.pomsum 2>/dev/null)" != "$PSUM" ]; then
	mvn -B -q -Dstyle.color=never dependency:build-classpath -Dmdep.outputFile="$CP" -Dmdep.includeScope=test >"$LOG/build.out" 2>&1 || { cat "$LOG/build.out" >&2; exit 1; }
	echo "$PSUM" >target/stubs.pomsum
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
