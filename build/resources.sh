#!/usr/bin/env bash
# Resource step (run by exec-maven-plugin in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar and target/test-aar, puts their classes on the
# class path, makes R with Debian's aapt, and makes the backend stand-in's TLS key and trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/unpacked $T/generated-sources/r
res_args=()
packages=()
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$T/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    # aapt v1 knows <item type="id"/> but not the newer <id/> tag
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in $T/aar/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/test-aar/*.aar; do unpack "$aar" $T/test-classes; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# TLS for the backend stand-in: a self-signed certificate for every host name in stubs/hosts.
if [ ! -f $T/backend-trust.jks ]; then
  san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
  keytool -genkeypair -keystore $T/backend.jks -storepass changeit -keypass changeit -alias backend \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example -ext "SAN=$san" >/dev/null 2>&1
  keytool -exportcert -keystore $T/backend.jks -storepass changeit -alias backend -file $T/backend.cer >/dev/null 2>&1
  cacerts=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts
  cp "$cacerts" $T/backend-trust.jks && chmod u+w $T/backend-trust.jks
  keytool -importcert -noprompt -keystore $T/backend-trust.jks -storepass changeit -alias backend -file $T/backend.cer >/dev/null 2>&1
fi
