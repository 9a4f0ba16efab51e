#!/usr/bin/env bash
# android-build.sh - the non-Java part of the Android build, run by exec-maven-plugin in
# generate-sources (after maven-dependency-plugin copied the AARs to target/aars and
# target/test-aars):
#   1. explode every AAR; put its classes.jar (+ libs/*.jar) into target/classes
#      (test-only AARs, e.g. androidx.test:monitor pulled in by Robolectric, go to target/test-classes)
#   2. aapt v1: merge app res + every AAR res/, R.java for the app package and every library
#      package (--extra-packages), resources.ap_ (+ assets) for Robolectric binary resources
#   3. write com/android/tools/test_config.properties (Robolectric "build system API")
#   4. gcc: stubs/c/*.c (photo-filter stand-in) -> target/libNativeImageProcessor.so (JNI)
# Usage: android-build.sh <project.basedir> <project.build.directory> <java.home>
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
T=${2:-$BASE/target}
JDK=${3:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")

rm -rf "$T/aar" "$T/generated-sources/r" "$T/robolectric"
mkdir -p "$T/tmp" "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/robolectric"

# ---- 1. AARs ---------------------------------------------------------------------------
RES_ARGS=()
LIB_PKGS=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know the aapt2 shorthand <id name="x"/> (lifecycle, savedstate, ...)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  # a non-empty R.txt means the library's classes reference <libpkg>.R -> generate it
  if [ -s "$d/R.txt" ]; then LIB_PKGS+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done
for aar in "$T"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aars/$(basename "$aar")" ] && continue   # already on the main classpath
  unzip -p "$aar" classes.jar > "$T/aar/test-classes.tmp.jar"
  unzip -q -o "$T/aar/test-classes.tmp.jar" -d "$T/test-classes"
done
rm -f "$T/aar/test-classes.tmp.jar" "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# ---- 2. aapt ---------------------------------------------------------------------------
EXTRA=$(IFS=:; echo "${LIB_PKGS[*]}")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/robolectric/resources.ap_"
{ set +x; } 2>/dev/null
cp "$MANIFEST" "$T/robolectric/AndroidManifest.xml"

# ---- 3. Robolectric build-system config ------------------------------------------------
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/robolectric/AndroidManifest.xml
android_resource_apk=$T/robolectric/resources.ap_
android_custom_package=$APP_PKG
EOF

# ---- 4. JNI library ---------------------------------------------------------------------
if ls "$BASE"/stubs/c/*.c >/dev/null 2>&1; then
  gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
      "$BASE"/stubs/c/*.c -o "$T/libNativeImageProcessor.so"
fi
echo "android-build: app=$APP_PKG, ${#LIB_PKGS[@]} library R classes, $(ls "$T"/aars/*.aar 2>/dev/null | wc -l) AARs"
