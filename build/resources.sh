#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and has Debian's aapt
# write R for the app, for every package whose R the code imports and for every AAR's package,
# plus the resources apk that Robolectric reads.
set -e
T="$1"; FRAMEWORK="$2"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
X="$T/aar-x"; GEN="$T/generated-sources/r"
mkdir -p "$X" "$GEN" "$T/classes"
RES_ARGS=(); PKGS=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); d="$X/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
    fi
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    case "$j" in *-javadoc.jar) continue ;; esac
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes" || [ $? -eq 1 ]; fi  # 1: warning (an empty jar)
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
rm -f "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA
# R packages that the code imports or names, less those that hold an R class of their own in the tree
while read -r p; do
  f="$BASE/src/main/java/${p//.//}/R.java"
  [ -f "$f" ] || [ -f "${f%.java}.kt" ] || PKGS+=("$p")
done < <(grep -rhoE '(import [a-z][a-z0-9_.]*\.R([;.[:space:]]|$)|[a-z][a-z0-9_]*(\.[a-z][a-z0-9_]*)+\.R\.[a-z]+\.)' \
           "$BASE/src/main/java" "$BASE/stubs" 2>/dev/null \
         | sed -E 's/^import //; s/\.R([;.[:space:]].*)?$//; s/\.R\.[a-z]+\.$//' | sort -u)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx 'com.talvetra.vchat' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_"
