#!/usr/bin/env bash
# Compiles the app's resources (and those of the AARs, unpacked by build/unpack-aars.sh) with Debian's aapt into
# the resource APK that Robolectric reads, generates the R classes of the AAR packages, and checks that the
# committed src/main/java/im/vector/tv/R.java holds the ids of aapt's table.
# Framework resources: API 34's, from org.robolectric:android-all (Debian's framework-res.apk is API 29).
# Usage: aapt.sh <basedir> <target dir> <manifest> <check R: true|false>
set -euo pipefail
base=$1 target=$2 manifest=$3 check=$4
out=$target/aapt gen=$target/generated-sources/aapt aars=$target/aars
mkdir -p "$out"
stamp=$out/done

if [ ! -f "$manifest" ]; then
    echo "aapt.sh: $manifest is missing" >&2
    exit 1
fi

# Nothing changed since the last good run (with the check, when asked for): done.
r_java=$base/src/main/java/im/vector/tv/R.java
if [ -f "$stamp" ] && { [ "$(cat "$stamp")" = true ] || [ "$check" = false ]; } \
    && [ -z "$(find "$manifest" "$r_java" "$aars/list" "$0" "$base/src/main/res" "$base/src/main/assets" \
        -newer "$stamp" 2>/dev/null | head -n 1)" ]; then
    exit 0
fi
rm -f "$stamp"

# Framework resources as a stored zip for aapt -I (aapt1 cannot open the android-all jar itself).
framework=$out/android-framework.zip
if [ ! -f "$framework" ]; then
    (cd "$target/android-framework-res" && jar --create --no-manifest --no-compress --file "$framework" \
        AndroidManifest.xml resources.arsc res)
fi

args=(-S "$base/src/main/res")
[ -d "$base/src/main/res" ] || args=()
packages=()
while IFS= read -r name; do
    dir=$aars/$name
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done <"$aars/order"
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -I "$framework" "${args[@]}" \
    -J "$gen" --extra-packages "$extra" --output-text-symbols "$out" -F "$target/resources.ap_"

# The committed R.java stays the app's R class.
rm -f "$gen/im/vector/tv/R.java"
find "$gen" -type d -empty -delete

# Every committed R value must be what aapt's table gives.
[ "$check" = true ] || { echo false >"$stamp"; exit 0; }
awk '/static final class/ { t = $5 } /public static int/ { sub(/;$/, "", $6); print t, $4, $6 }' \
    "$r_java" |
    while read -r t n v; do printf '%s %s 0x%08x\n' "$t" "$n" "$v"; done | sort >"$out/R.committed"
awk '$1 == "int" { print $2, $3, $4 }' "$out/R.txt" | sort >"$out/R.aapt"
missing=$(comm -23 "$out/R.committed" "$out/R.aapt")
if [ -n "$missing" ]; then
    echo "aapt.sh: committed R.java values that aapt's table does not give (type name value):" >&2
    while read -r t n v; do
        have=$(awk -v t="$t" -v n="$n" '$1 == t && $2 == n { print $3 }' "$out/R.aapt")
        echo "  $t $n $v (aapt: ${have:-none})" >&2
    done <<<"$missing"
    exit 1
fi
echo true >"$stamp"
