#!/usr/bin/env bash
# Unpacks every resolved AAR (listed by maven-dependency-plugin in target/aar-classpath.txt), puts their
# classes into target/classes, and makes R.java (the app's and each library's) plus the resource
# package target/ajili.ap_ that Robolectric reads, with Debian's aapt2 against API 29 framework-res.
set -euo pipefail
BASE=$1
TARGET=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS="$TARGET/aars"; FLAT="$TARGET/aapt-flat"; GEN="$TARGET/generated-sources/aapt"; ASSETS="$TARGET/assets"
rm -rf "$AARS" "$FLAT" "$GEN" "$ASSETS"
mkdir -p "$AARS" "$FLAT" "$GEN" "$ASSETS" "$TARGET/classes"

packages=()
links=()
n=0
IFS=":" read -r -a aars < "$TARGET/aar-classpath.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  n=$((n + 1))
  dir="$AARS/$(printf '%03d' $n)-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # unzip exits 11 when the jar has no META-INF to leave out
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$TARGET/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  # the libraries' assets go into the app's, as Android's build merges them
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$ASSETS/"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$FLAT/$(basename "$dir").zip"
    links+=(-R "$FLAT/$(basename "$dir").zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # the repository holds its own com.google.android.gms.maps.R
    [ "$pkg" != "com.google.android.gms.maps" ] && packages+=("$pkg")
  fi
done

aapt2 compile --dir "$BASE/src/main/res" -o "$FLAT/app.zip"
extra=$(IFS=':'; echo "${packages[*]}")
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi
assets=(-A "$ASSETS")
# the app's resources come last: the last overlay wins
aapt2 link -o "$TARGET/ajili.ap_" -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --auto-add-overlay --java "$GEN" --extra-packages "$extra" "${assets[@]}" "${links[@]}" -R "$FLAT/app.zip"
