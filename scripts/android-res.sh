#!/usr/bin/env bash
# Unpacks the aars that Maven copied, puts their classes on the build's classpath, and makes R and
# the resource package with Debian's aapt; Robolectric reads them through test_config.properties.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"
# a build in another folder (-DbuildDir) before Maven copied its aars there takes those of target/
ls "$target"/aar/*.aar >/dev/null 2>&1 || cp "$base"/target/aar/*.aar "$target/aar/"
for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  [ "$name" = monitor ] && continue
  unzip -qo "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  -S "$target/aar/appcompat-v7/res" -S "$target/aar/recyclerview-v7/res" -S "$target/aar/swipelayout/res" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.daimajia.swipe \
  -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
