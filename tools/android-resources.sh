#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
#   $1 = project basedir, $2 = project build directory (target)
# Inputs written earlier in the same phase by maven-dependency-plugin:build-classpath:
#   target/android/aars-compile.txt, target/android/aars-test.txt  (':'-separated AAR paths, Maven order)
# Outputs:
#   target/classes/**          classes.jar (+ libs/*.jar) of every compile/runtime-scope AAR
#   target/test-classes/**     classes.jar of every test-only AAR (androidx.test:monitor ...)
#   target/generated-sources/r R.java for the app package + every AAR package + com.dalbenix.base
#   target/android/resources.ap_, target/android/assets   (Robolectric binary resources)
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=com.dalbenix.fightpoint
EXTRA_APP_PACKAGES=com.dalbenix.base          # CSuperEditText reads com.dalbenix.base.R
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: run tools/setup.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: run tools/setup.sh" >&2; exit 1; }

ANDROID=$TARGET/android
EXPLODED=$ANDROID/aar
GEN=$TARGET/generated-sources/r
mkdir -p "$ANDROID" "$TARGET/classes" "$TARGET/test-classes" "$ANDROID/assets"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t COMPILE_AARS < <(split "$ANDROID/aars-compile.txt")
mapfile -t TEST_AARS < <(split "$ANDROID/aars-test.txt")

# Skip the work when nothing changed since the last run.
STAMP=$ANDROID/.stamp
INPUT_HASH=$( { cat "$ANDROID/aars-compile.txt" "$ANDROID/aars-test.txt" "$BASEDIR/src/main/AndroidManifest.xml" "$0" "$BASEDIR/tools/Jetify.java";
                find "$BASEDIR/src/main/res" -type f -printf '%P %T@ %s\n' | sort; } | sha1sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$INPUT_HASH" ] && [ -f "$ANDROID/resources.ap_" ] \
   && [ -d "$GEN" ] && [ -d "$TARGET/classes/androidx" ]; then
  echo "[android-resources] up to date"
  exit 0
fi

rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN"

explode() {   # $1 = aar, $2 = index, $3 = classes output dir; prints the exploded dir
  local aar=$1 dir jar
  dir=$EXPLODED/$(printf '%03d' "$2")-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$3"; fi
  done
  echo "$dir"
}

# AGP/aapt2-era values XML that aapt (v1) rejects:
#   <id name="x"/>                        -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/>   -> <attr name="android:x"/>  (no re-definition of framework attrs)
fix_values_for_aapt1() {
  find "$1" -path '*/values*/*.xml' -exec perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;' {} +
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
PACKAGES=$EXTRA_APP_PACKAGES
i=0
for aar in "${COMPILE_AARS[@]}"; do
  i=$((i+1))
  dir=$(explode "$aar" $i "$TARGET/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    fix_values_for_aapt1 "$dir/res"
    RES_ARGS+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then PACKAGES="$PACKAGES:$pkg"; fi
done

# Support-library names left in AAR classes (SmartRefreshLayout's kernel) -> AndroidX, as Jetifier does.
java -cp "$(cat "$ANDROID/asm-cp.txt")" "$BASEDIR/tools/Jetify.java" "$TARGET/classes"

for aar in "${TEST_AARS[@]}"; do
  case " ${COMPILE_AARS[*]} " in *" $aar "*) continue ;; esac
  i=$((i+1))
  explode "$aar" $i "$TARGET/test-classes" >/dev/null
done

echo "[android-resources] aapt: ${#COMPILE_AARS[@]} compile AARs, R packages $PACKAGES"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -A "$ANDROID/assets" \
  --custom-package "$APP_PACKAGE" \
  --extra-packages "$PACKAGES" \
  -J "$GEN" \
  -F "$ANDROID/resources.ap_"

echo "$INPUT_HASH" > "$STAMP"
