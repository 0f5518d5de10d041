# Run-time setup for the stand-in server: a JVM hosts file and a self-signed certificate for the app's hosts.
# Usage: [STUB_IP=127.0.0.x] bash stubs/server/setup.sh <folder>  (makes hosts, server.p12 and truststore.p12 there; skips if they exist)
set -e
dir=${1:?folder}
hosts="www.update-host.example www.app-vendor.example www.esl-host.example www.lessons.example"
if [ -f "$dir/hosts" ] && [ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ]; then
    exit 0
fi
mkdir -p "$dir"
rm -f "$dir/hosts" "$dir/server.p12" "$dir/truststore.p12" "$dir/server.pem"
for h in $hosts; do
    echo "${STUB_IP:-127.0.0.1} $h" >> "$dir/hosts"
done
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.esl-host.example" \
    -ext "san=${san%,}" -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
keytool -importcert -noprompt -alias stub -file "$dir/server.pem" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass changeit
