#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars onto the class paths, then runs Debian's aapt once
# over the app's res/ and every AAR's res/ to make R (app, framework and libraries) and resources.ap_,
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/tmp" "$t/generated-sources/r" "$t/aar"
unpack() { # $1 aar folder, $2 class output
  find "$1" -name '*.aar' | sort | while read -r aar; do
    d="$t/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)" # group's last part first: android.arch.core and .lifecycle both have runtime-1.1.1
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
      done
    fi
    echo "$d"
  done
}
main=$(unpack "$t/aars/main" "$t/classes")
unpack "$t/aars/test" "$t/test-classes" > /dev/null
res=(-S "$base/src/main/res") pkgs=com.fenritor
for d in $main; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=it.mahd.taxidriver
PROPS
