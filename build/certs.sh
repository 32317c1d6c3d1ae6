#!/usr/bin/env bash
# Makes the homeserver stand-in's TLS key (target/homeserver/keystore.p12), a trust store holding its certificate
# (target/homeserver/truststore.p12), both PKCS12 with password changeit, and target/hosts, which points
# matrix.example at the loopback address (used with -Djdk.net.hosts.file). The keys are made only once.
# Usage: certs.sh <target dir>
set -euo pipefail
target=$1
dir=$target/homeserver
mkdir -p "$dir"
quiet() { local o; o=$("$@" 2>&1) || { echo "$o" >&2; return 1; }; }
if [ ! -f "$dir/keystore.p12" ] || [ ! -f "$dir/truststore.p12" ]; then
    rm -f "$dir/keystore.p12" "$dir/truststore.p12" "$dir/matrix.crt"
    quiet keytool -genkeypair -storetype PKCS12 -keystore "$dir/keystore.p12" -storepass changeit -keypass changeit \
        -alias matrix -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=matrix.example -ext SAN=dns:matrix.example
    quiet keytool -exportcert -keystore "$dir/keystore.p12" -storepass changeit -alias matrix -file "$dir/matrix.crt"
    quiet keytool -importcert -noprompt -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit \
        -alias matrix -file "$dir/matrix.crt"
fi
printf '127.0.0.1 matrix.example\n127.0.0.1 localhost\n' >"$target/hosts"
