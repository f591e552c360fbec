#!/usr/bin/env bash
# Starts the stand-ins that the app reaches on this machine: PostgreSQL where it isn't running, the SQL Server
# stand-in (with the tables of db/schema.sql made anew) and the SMS gateway stand-in. Run from the checkout.
set -euo pipefail
pg_isready -q -h 127.0.0.1 || pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql | head -1)" main start
mkdir -p target/stubs
[ -f target/stubs/postgresql.jar ] || mvn -q -B dependency:copy -Dartifact=org.postgresql:postgresql:42.7.4 \
  -Dmdep.stripVersion=true -DoutputDirectory=target/stubs
pkill -f 'stubs/(SqlServerStub|SmsGatewayStub)\.java' && sleep 1
: > target/sms.txt
nohup java -cp target/stubs/postgresql.jar stubs/SqlServerStub.java bulaloo db/schema.sql > target/stubs/sqlserver.log 2>&1 &
nohup java stubs/SmsGatewayStub.java target/sms.txt > target/stubs/sms.log 2>&1 &
for port in 1433 8025; do
  for _ in $(seq 60); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.5; done
  (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null || { echo "stand-in on port $port did not start" >&2; cat target/stubs/*.log >&2; exit 1; }
done
