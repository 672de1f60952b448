#!/usr/bin/env bash
# Makes a self-signed certificate whose SAN lists the stand-in host names, a PKCS12 key store for the
# stand-in HTTPS server (stubs/) and a PKCS12 trust store for the client side (-Djavax.net.ssl.trustStore=...).
#   make-tls.sh <outdir> <hosts file>: the SAN lists every name that the hosts file points at 127.0.0.1
set -euo pipefail
OUT=$1
NAMES=$(awk '$1=="127.0.0.1"{for(i=2;i<=NF;i++)print $i}' "$2" | paste -sd,)
mkdir -p "$OUT"
[ -f "$OUT/truststore.p12" ] && [ "$(cat "$OUT/names" 2>/dev/null)" = "$NAMES" ] && exit 0
rm -f "$OUT"/*.p12 "$OUT"/*.crt
SAN="ip:127.0.0.1"; IFS=, read -ra NS <<< "$NAMES"; for n in "${NS[@]}"; do SAN="$SAN,dns:$n"; done
keytool -genkeypair -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${NS[0]}" -ext "SAN=$SAN" >/dev/null 2>&1
keytool -exportcert -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -alias server -rfc -file "$OUT/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit -alias server -file "$OUT/server.crt" >/dev/null 2>&1
echo "$NAMES" > "$OUT/names"
echo "make-tls.sh: $OUT/server.p12 (SAN=$SAN), $OUT/truststore.p12"
