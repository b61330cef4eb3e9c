#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# to target/aar/main (compile/runtime) and target/aar/test (test).
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test)
#  2. aapt: app res + every main AAR's res -> R.java for the app and library packages, and target/resources.ap_
#  3. com/android/tools/test_config.properties for Robolectric
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
[ -f "$FW" ] && command -v aapt >/dev/null || { echo "run: apt-get install -y aapt android-framework-res" >&2; exit 1; }

explode() { # $1 = x.aar, $2 = class output dir; prints the unpacked dir
  local d=${1%.aar} j
  rm -rf "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do # unzip exits 11 when the jar has no META-INF
    [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  echo "$d"
}

res=() pkgs=()
for a in "$T"/aar/main/*.aar; do
  d=$(explode "$a" "$T/classes")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$T"/aar/test/*.aar; do explode "$a" "$T/test-classes" >/dev/null; done

# the extra -S folders are overlays for aapt: --auto-add-overlay lets them add new resources
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
