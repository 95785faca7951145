#!/usr/bin/env bash
# Called by the Maven build (antrun, generate-sources): unpacks the AARs that copy-dependencies put
# under <aar dir>/<scope>/, puts their classes.jar classes on the main or test class path, runs aapt
# once over the app's res and every AAR's res (R for the app, the city picker and each library
# package), and tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
aars=$1 gen=$2 classes=$3 test_classes=$4 framework=$5
unpacked=target/aar-unpacked
res_args=()
packages=(com.fenrevio.citylist)
for aar in "$aars"/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$unpacked/$scope/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  dest=$classes
  [ "$scope" = test ] && dest=$test_classes
  mkdir -p "$dest"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ] # 11: nothing to exclude
  fi
  if [ "$scope" != test ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$gen"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$gen" -F target/resources.ap_ --extra-packages "$extra"
mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.calvivio.cainiaoqiangdan
CONFIG
