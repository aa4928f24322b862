#!/bin/bash
# Unpacks each aar, puts its classes on the class path and makes R for the app and every aar with aapt;
# makes the stand-in server's key under target/.
set -euo pipefail
T=target; rm -rf $T/aars; mkdir -p $T/aars $T/classes $T/generated-sources/r
pkgs=(); res=()
for a in $T/aar/*.aar; do
  d=$T/aars/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
mkdir -p $T/test-classes   # Robolectric's own aars (androidx.test) go on the test class path
for a in $T/test-aar/*.aar; do unzip -qo "$a" classes.jar -d $T/aars/test && unzip -qo $T/aars/test/classes.jar -d $T/test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
[ -f $T/server.jks ] || keytool -genkeypair -keystore $T/server.jks -storepass changeit -keypass changeit \
  -alias server -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost,dns:maps.googleapis.com,ip:127.0.0.1 -validity 3650 >/dev/null 2>&1
