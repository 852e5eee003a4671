#!/usr/bin/env bash
# Stand-in for the app's backend servers' TLS certificate: makes a self-signed server key store and a
# trust store for the JVM running the app. Run from the project root; makes only what is missing.
set -euo pipefail
dir=target/backend
pw=changeit
hosts="api.fortune.example api.app-studio.example api.push-service.example api.feedback-backend.example fortune.example www.fortune.example"
mkdir -p "$dir"
if [ ! -f "$dir/server.jks" ]; then
  san=$(printf 'dns:%s,' $hosts)
  rm -f "$dir/trust.jks"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.fortune.example" -ext "SAN=${san%,}" \
    -keystore "$dir/server.jks" -storepass "$pw" -keypass "$pw"
fi
if [ ! -f "$dir/trust.jks" ]; then
  keytool -exportcert -alias backend -keystore "$dir/server.jks" -storepass "$pw" -file "$dir/server.crt"
  keytool -importcert -noprompt -alias backend -file "$dir/server.crt" -keystore "$dir/trust.jks" -storepass "$pw"
fi
