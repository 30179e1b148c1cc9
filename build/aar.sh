#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource APK with Debian's aapt.
# Main AARs go into target/classes, test-only AARs into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # aar-file, destination of its classes
  local name; name=$(basename "$1" .aar)
  if [ ! -d "$T/aar/$name" ]; then
    mkdir -p "$T/aar/$name" && unzip -qo "$1" -d "$T/aar/$name"
    for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qqo "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; }
    done
  fi
  return 0
}
res=(); pkgs=()
for aar in $T/aar-main/*.aar; do
  unpack "$aar" $T/classes
  d=$T/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for aar in $T/aar-test/*.aar; do
  [ -f "$T/aar-main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "com.welmerel.bizcal${pkgs[*]:+:${pkgs[*]}}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.welmerel.bizcal.huawei
PROPS
