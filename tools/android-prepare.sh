#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied
# the AARs to target/aar/{main,test}/*.aar and the framework's resources.arsc to
# target/framework-res.  Needs: unzip, aapt2 (apt-get install aapt unzip), a JDK.
#  1. unzip each AAR; put its classes.jar (and libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs): javac, kotlinc and surefire then see them
#     with no class-path tricks.
#  2. aapt2: compile app + all AAR resources into target/app-res.apk (for Robolectric) and
#     R.java for the app and every AAR package (AAR classes use their own R); javac them.
#  3. write a test manifest and com/android/tools/test_config.properties that points
#     Robolectric at it and at the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

rm -rf "$T/r-src"; mkdir -p "$T/res" "$T/r-src"
FW=$T/framework-res.apk
[ -f "$FW" ] || jar --create --no-manifest --no-compress --file "$FW" -C "$T/framework-res" .
overlays=()
pkgs=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in "$T"/aar/$kind/*.aar; do
    d=${aar%.aar}
    z=$T/res/$(basename "$d").zip
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d" "$z"; unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
      done
    fi
    if [ -d "$d/res" ]; then
      [ -f "$z" ] || aapt2 compile --dir "$d/res" -o "$z"
      overlays+=(-R "$z")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done

# test manifest = app manifest + the <application> entries of test-only AARs (e.g. ui-test-manifest's
# androidx.activity.ComponentActivity, which createComposeRule() launches).  Robolectric reads the
# activities from the manifest inside the resource apk, so the apk is linked with this one.
{ sed '/<\/application>/,$d' src/main/AndroidManifest.xml
  for m in "$T"/aar/test/*/AndroidManifest.xml; do awk '/<\/application>/{a=0} a; /<application>/{a=1}' "$m"; done
  sed -n '/<\/application>/,$p' src/main/AndroidManifest.xml
} > "$T/test-manifest.xml"

# app resources last: the last overlay wins
aapt2 compile --dir src/main/res -o "$T/res/app.zip"
aapt2 link --auto-add-overlay -I "$FW" --manifest "$T/test-manifest.xml" \
  "${overlays[@]}" -R "$T/res/app.zip" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --java "$T/r-src" -o "$T/app-res.apk"
javac -nowarn -d "$T/classes" $(find "$T/r-src" -name R.java)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app-res.apk
android_merged_manifest=$T/test-manifest.xml
android_custom_package=cc.velsarex.bookrocket
EOF
