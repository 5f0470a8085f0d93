#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): unpacks the AARs that Maven copied under target/.
# App AARs: classes and bundled jars join target/classes, their res/ folders feed aapt.
# Robolectric's test AARs: classes go to target/test-aar-classes (surefire's extra class path).
# aapt then writes the R classes and target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/test-aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r"
res=()
unpack() { # aar, classes folder
  local dir="$t/aar/${1#$t/}"
  dir="${dir%.aar}"
  mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
}
while read -r aar; do unpack "$aar" "$t/classes"; done < <(find "$t/aars" -name '*.aar' | sort)
while read -r aar; do unpack "$aar" "$t/test-aar-classes"; done < <(find "$t/test-aars" -name '*.aar' 2>/dev/null | sort)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:com.bumptech.glide:com.daimajia.numberprogressbar:com.yalantis.ucrop:com.chen.library \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
