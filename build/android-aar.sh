#!/usr/bin/env bash
# Android part of the Maven build (generate-sources), run by exec-maven-plugin:
#  1. the compile set: src/main/java less the files named in build/excluded.txt, copied to $T/app-src;
#  2. every AAR that Maven resolved (target/aar/main.txt, all.txt) unzipped once; its classes go to
#     $T/classes (test-only AARs to $T/test-classes), its res/ is mended for Debian's aapt v1;
#  3. one aapt call: R for the app and the libraries, and the resource apk that Robolectric loads;
#  4. com/android/tools/test_config.properties, which points Robolectric at the manifest and the apk.
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd)
EXCLUDED=${EXCLUDED:-$B/build/excluded.txt}
T=${1:-$B/target}
X=$T/aar/x
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$X"

# 1. the compile set
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
(cd "$B/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort \
  | { grep -vxF -f <(grep -v '^#' "$EXCLUDED" | sed '/^$/d') || true; } \
  | xargs -r -d '\n' cp --parents -t "$T/app-src")
# the stand-in for a library that no registry serves (stubs/lib) is compiled with the app
[ -d "$B/stubs/lib" ] && cp -r "$B/stubs/lib/." "$T/app-src/"

# 2. the AARs
split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
unpack() { # aar, classes dir
  local aar=$1 name; name=$(basename "$aar" .aar)
  local d=$X/$name
  if [ ! -f "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    fix_res "$d"; touch "$d/.stamp"
  fi
  if [ ! -f "$2/.aar-$name" ]; then
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$2" || [ $? -eq 11 ]
    done
    rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
    touch "$2/.aar-$name"
  fi
}
fix_res() { # what aapt v1 can't read in newer AAR res
  local r=$1/res; [ -d "$r" ] || return 0
  rm -rf "$r"/*-v3[1-9]* "$r"/*-v[4-9][0-9]*
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"|\1|g; s|<attr format="[^"]*" (name="android:[^"]+")|<attr \1|g' \
    -e 's|<dimen name="([^"]+)">([0-9.]+%)</dimen>|<item type="dimen" name="\1" format="fraction">\2</item>|g'
  find "$r" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's|"@id/|"@+id/|g'
}
MAIN=$(split "$T/aar/main.txt")
ALL=$(split "$T/aar/all.txt")
for a in $MAIN; do unpack "$a" "$T/classes"; done
for a in $ALL; do grep -qxF "$a" <<<"$MAIN" || unpack "$a" "$T/test-classes"; done

# android:lStar (API 31) for core >= 1.7, which framework-res (API 29) lacks
E=$T/aar/android-extra
if [ ! -f "$E/android-extra.apk" ]; then
  mkdir -p "$E/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$E/AndroidManifest.xml"
  cat > "$E/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
  aapt package -f -x -M "$E/AndroidManifest.xml" -S "$E/res" -I "$FRAMEWORK" -F "$E/android-extra.apk" 2>/dev/null
fi

# 3. R and the resource apk
RES=(-S "$B/src/main/res"); PKGS=()
for a in $MAIN; do
  d=$X/$(basename "$a" .aar)
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
rm -f "$T/resources.ap_"; rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" -I "$E/android-extra.apk" "${RES[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F "$T/resources.ap_" 2>&1 | grep -v -e 'entry count inconsistent' -e 'libpng warning' -e 'beyond type entryCount' || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
# R changes only with the resources: compile it here, once, rather than with the sources
SUM=$(find "$T/generated-sources/r" -name '*.java' | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ "$SUM" != "$(cat "$T/aar/r.md5" 2>/dev/null)" ]; then
  find "$T/generated-sources/r" -name '*.java' > "$T/aar/r-sources.txt"
  javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/aar/r-sources.txt"
  echo "$SUM" > "$T/aar/r.md5"
fi

# 4. Robolectric's pointer to the manifest and the resource apk
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=pl.com.tt.seeingassistantmove
EOF
