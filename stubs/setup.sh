#!/usr/bin/env bash
# Prepares this machine for the program and its tests (run as root; safe to run again):
# PostgreSQL 15 from Debian's packages with the databases and schema files of src/main/resources/db,
# Debian's sudo, the host files that the code reads at fixed paths, and the CLI-server stand-in's link.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)

if ! command -v pg_ctlcluster >/dev/null || ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
command -v sudo >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq sudo >/dev/null; }

VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$VER main" || pg_createcluster "$VER" main >/dev/null
pg_ctlcluster "$VER" main start 2>/dev/null || true
for i in $(seq 1 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
runuser -u postgres -- psql -q -c "ALTER USER postgres PASSWORD 'postgres'"

for f in src/main/resources/db/*.sql; do
	db=$(basename "$f" .sql)
	runuser -u postgres -- psql -q -c "DROP DATABASE IF EXISTS \"$db\" WITH (FORCE)" >/dev/null
	runuser -u postgres -- psql -q -c "CREATE DATABASE \"$db\""
	runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -d "$db" -f "$f"
done

if [ -d stubs/host ]; then cp -r stubs/host/. /; fi

# The code runs the CLI server by its absolute path, and Kamailio's tool as `sudo kamctl`, whose secure_path
# leaves out stubs/bin: both paths lead to the stand-ins of stubs/bin.
mkdir -p /usr/local/cliserver /usr/local/sbin
ln -sfn "$ROOT/stubs/bin/cliserver" /usr/local/cliserver/cliserver
ln -sfn "$ROOT/stubs/bin/kamctl" /usr/local/sbin/kamctl
mkdir -p /mnt/cms/hospital/profilepic    # profile pictures of the hospital complaints app (upload target)

# Push stand-ins (stubs/src/stubs/PushServices.java): a CA trusted by the JDK, the TLS certificate of the APNs/FCM
# hosts, the client certificates that the APNs pushes load (password as in CoralUCPhoneController), and the hosts.
C=/etc/coraltelecom/standin
if [ ! -f $C/client.p12 ]; then
	mkdir -p $C
	K="keytool -storetype PKCS12 -keyalg RSA -keysize 2048 -startdate -2d -validity 3650"
	$K -genkeypair -keystore $C/ca.p12 -storepass standin -alias ca -dname "CN=Coral stand-in CA" -ext bc:c 2>/dev/null
	keytool -exportcert -rfc -keystore $C/ca.p12 -storepass standin -alias ca -file $C/ca.pem 2>/dev/null
	# name p12 alias dname extension-options
	for c in "server standin server CN=api.push.apple.com san=dns:api.push.apple.com,dns:api.sandbox.push.apple.com,dns:fcm.googleapis.com" \
		"client CERTIFICATE_PASSWORD client UID=com.welrozo.sanchar.voip,CN=VoIP_Services bc=ca:false"; do
		set -- $c
		$K -genkeypair -keystore $C/$1.p12 -storepass $2 -alias $3 -dname "$4" 2>/dev/null
		keytool -certreq -keystore $C/$1.p12 -storepass $2 -alias $3 |
			keytool -gencert -rfc -keystore $C/ca.p12 -storepass standin -alias ca -startdate -2d -validity 3650 -ext "$5" >$C/$1.pem
		cat $C/ca.pem >>$C/$1.pem
		keytool -importcert -noprompt -keystore $C/$1.p12 -storepass $2 -alias $3 -file $C/$1.pem >/dev/null 2>&1
	done
fi
cp $C/client.p12 /etc/coraltelecom/voip_prod.p12
cp $C/client.p12 /etc/coraltelecom/voip_dev.p12
cp $C/client.p12 src/main/resources/com.welrozo.clouduc._voip.p12
keytool -delete -cacerts -alias coral-standin-ca -storepass changeit >/dev/null 2>&1 || true
keytool -importcert -cacerts -noprompt -alias coral-standin-ca -file $C/ca.pem -storepass changeit >/dev/null 2>&1
grep -q " api.push.apple.com" /etc/hosts || echo "127.0.0.1 api.push.apple.com api.sandbox.push.apple.com fcm.googleapis.com" >>/etc/hosts
