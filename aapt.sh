#!/usr/bin/env bash
# Android resource step of the Maven build (pom.xml runs it before compiling): unpacks each AAR
# that copy-dependencies left in target/aars, puts its classes on the class path (target/classes),
# runs Debian's aapt over src/main/res and every library's res/, and writes R.java for the app and
# each library package, the resource .apk (with src/main/assets) and Robolectric's
# test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd); out=$base/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(); pkgs=()
for a in "$out"/aars/*.aar; do
  d=$out/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out/classes"; fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt 1 rejects three forms that the libraries' newer tools accept.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")/<attr \1/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
done
# aapt warns once for each library resource that only overrides another for watch screens, so its
# output is shown only when it fails.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.apk" \
  > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log"; exit 1; }
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.brarolix.onlinemeatsales
PROPS
