#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources, working dir = project dir).
# In : target/aar/<scope>/*.aar  (maven-dependency-plugin copy-dependencies, phase initialize)
#      src/main/AndroidManifest.xml, src/main/res, optional src/main/assets
# Out: classes of compile-scope AARs -> target/classes, of test-scope AARs -> target/test-classes
#      R.java (app + every AAR that has resources) -> target/generated-sources/r
#      compiled resources -> target/resources.ap_ ; Robolectric's test_config.properties
set -euo pipefail
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case "$aar" in
    "$T"/aar/test/*) unzip -qo "$d/classes.jar" -d "$T/test-classes" ;;
    *) unzip -qo "$d/classes.jar" -d "$T/classes"
       if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
         res+=(-S "$d/res")
         pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
       fi ;;
  esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages "$extra"} "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
