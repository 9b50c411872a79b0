#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $OUT/aar, puts their classes into $OUT/classes (Maven puts no AAR
# on a class path), then runs Debian's aapt for R (all packages) and the resource package Robolectric loads.
set -euo pipefail
BASE=$1; OUT=$2; FRAMEWORK=$3
mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r" "$OUT/aar-x"
resdirs=(); packages=()
for aar in "$OUT"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$OUT/aar-x/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$OUT/classes" -x 'META-INF/*'
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" \
  "${resdirs[@]}" "${assets[@]}" -I "$FRAMEWORK" -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" \
  --extra-packages "$extra"
cat > "$OUT/test-classes/test_config.properties.tmp" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=grid.collage.photo.maker.lab
PROPS
mkdir -p "$OUT/test-classes/com/android/tools"
mv "$OUT/test-classes/test_config.properties.tmp" "$OUT/test-classes/com/android/tools/test_config.properties"
