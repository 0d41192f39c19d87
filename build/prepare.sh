#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources):
#  1. copies src/main/java into target/src-main, less the paths in build/excluded.txt;
#  2. unpacks the AAR libraries and mends their res/ for Debian's aapt 10;
#  3. packages the app's and the libraries' resources with aapt, generating R (constant ids)
#     for the app and each library package, and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKG=com.evlarix.Interlocution
FW=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf $T/src-main && mkdir -p $T/src-main
cp -r src/main/java/. $T/src-main/
grep -v -e '^#' -e '^\s*$' build/excluded.txt | sed "s|^|$T/src-main/|" | tr '\n' '\0' | xargs -0 rm -f

# 2. AARs
fix_res() {
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  find "$res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
    -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|<dimen name="([^"]*)">([0-9.]+%)</dimen>|<item type="dimen" name="\1">\2</item>|g' \
    -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' \
    -e '/<attr name="android:lStar"\/>/d' -e '/<attr name="android:lStar" \/>/d'
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's|"@id/|"@+id/|g' -e 's|android:lStar="[^"]*"||g'
  # <macro> (aapt2 only): inline each use, drop the definitions
  local f
  for f in $(grep -rl '<macro ' "$res" 2>/dev/null || true); do
    python3 - "$res" "$f" <<'PY'
import re, sys, os
res, f = sys.argv[1], sys.argv[2]
txt = open(f).read()
macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', txt))
open(f, 'w').write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', txt))
for d, _, files in os.walk(res):
    for n in files:
        if not n.endswith('.xml'): continue
        p = os.path.join(d, n); s = open(p).read(); o = s
        for k, v in macros.items():
            s = re.sub(r'@macro/' + re.escape(k) + r'\b', v, s)
        if s != o: open(p, 'w').write(s)
PY
  done
}
unpack() {
  local from=$1 to=$2
  mkdir -p "$to"
  for a in "$from"/*.aar; do
    [ -e "$a" ] || continue
    local n; n=$(basename "$a" .aar)
    if [ ! -d "$to/$n" ] || [ "$a" -nt "$to/$n" ]; then
      rm -rf "$to/$n"; mkdir -p "$to/$n"; unzip -q -o "$a" -d "$to/$n"; fix_res "$to/$n/res"; touch "$to/$n"
    fi
  done
}
unpack $T/aar-files $T/aar
[ -d $T/aar-test-files ] && unpack $T/aar-test-files $T/aar-test

# 3. resources
RES_ARGS=(-S src/main/res)
PKGS=(butterknife com.luck.picture.lib org.litepal com.netease.nim.uikit com.noober.background)
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$FW" \
  -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_
# a library whose R parts src/main/java gives as stand-ins (R$drawable.java, ...): drop those
# parts from its generated R, keep the rest (R$id, R$styleable, ... that the library reads)
for f in $(cd src/main/java && find . -name 'R$*.java' | sed 's|^\./||'); do
  r=$T/generated-sources/r/$(dirname "$f")/R.java; t=$(basename "$f" .java); t=${t#R\$}
  [ -f "$r" ] && [ "$(dirname "$f")" != "${PKG//.//}" ] && python3 - "$r" "$t" <<'PY'
import re, sys
r, t = sys.argv[1], sys.argv[2]
s = open(r).read()
open(r, 'w').write(re.sub(r'\n    public static (final )?class ' + t + r' \{.*?\n    \}\n', '\n', s, count=1, flags=re.S))
PY
done
# core reads ColorStateListItem_android_lStar, an attribute aapt 10 does not know
for r in $(grep -rl 'ColorStateListItem_lStar' $T/generated-sources/r); do
  sed -i -E 's|public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);|&\n        public static \1int ColorStateListItem_android_lStar = \2;|' "$r"
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
P
