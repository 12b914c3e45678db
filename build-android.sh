#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied every .aar of the compile closure to target/aar-files/ (test closure:
# target/test-aar-files/).
#  1. unzip each aar to target/aar/<name>/, its classes.jar (+ libs/*.jar) into target/classes
#  2. one aapt (v1) run over app res + every aar res -> target/app.ap_ and R.java for
#     com.midalio and every library package (same ids as in the ap_)
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/tmp"  # tmp: surefire java.io.tmpdir
res_args=() pkgs=()
for aar in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    touch "$d/.done"
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
done

# test-only aars (androidx.test:monitor, espresso-idling-resource for robolectric):
# classes only, onto the test classpath
mkdir -p "$T/test-classes"
for aar in "$T"/test-aar-files/*.aar; do
  if [ -e "$T/aar-files/$(basename "$aar")" ]; then continue; fi
  stamp="$T/test-aar-files/.$(basename "$aar").done"
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    unzip -p "$aar" classes.jar > "$T/tmp-classes.jar"
    unzip -qo "$T/tmp-classes.jar" -d "$T/test-classes"
    rm -f "$T/tmp-classes.jar"; touch "$stamp"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"
