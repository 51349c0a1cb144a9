#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes on the class path (by extracting
# classes.jar into the output folders), compiles src/main/res with the AARs' res/ through Debian's aapt into the
# resource APK that Robolectric reads, writes R for the app and library packages, and Robolectric's test config.
set -euo pipefail
B=$1; FRAMEWORK=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
# Test-only AARs (Robolectric's) go to test-classes.
TEST_AARS="monitor espresso-idling-resource"
RES=(); PKGS=(com.solrafen.snappii)
for aar in "$B"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$B/aars/$name"
  [[ -d $dir ]] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
  out="$B/classes"
  for t in $TEST_AARS; do [[ $name == *"$t"* ]] && out="$B/test-classes"; done
  if [[ ! -e "$dir/.extracted" ]]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [[ -f $jar ]] && (cd "$out" && jar xf "$jar")
    done
    rm -rf "$out/META-INF"
    touch "$dir/.extracted"
  fi
  if [[ -d "$dir/res" ]] && [[ -n "$(ls -A "$dir/res")" ]]; then
    # Libraries that others build on come last, so that their dependents' resources win.
    case $name in *appcompat-v7*|*design*) RES=("$dir/res" "${RES[@]}") ;; *) RES+=("$dir/res") ;; esac
  fi
  if [[ -s "$dir/R.txt" ]]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [[ -n $pkg ]] && PKGS+=("$pkg")
  fi
done
# design must win over appcompat-v7
ORDERED=()
for r in "${RES[@]}"; do [[ $r == */design*/res ]] && ORDERED=("$r" "${ORDERED[@]}") || ORDERED+=("$r"); done
ARGS=(-S "$ROOT/src/main/res")
for r in "${ORDERED[@]}"; do ARGS+=(-S "$r"); done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" "${ARGS[@]}" -J "$B/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.mypreviewapp
PROPS
