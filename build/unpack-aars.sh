#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (listed by dependency:build-classpath with includeTypes=aar) so that the
# build can use them: classes.jar and libs/*.jar go into target/classes (Maven puts that first on the class
# paths of kotlinc, javac and surefire); manifest, R.txt and res/ stay in target/aars/<name>/ for build/aapt.sh.
# Usage: unpack-aars.sh <aars list file> <target dir>
set -euo pipefail
list=$1 target=$2
aars=$target/aars classes=$target/classes
mkdir -p "$aars" "$classes"
tr ':' '\n' <"$list" | sed '/^$/d' >"$aars/list.new"

# Same AARs as last time and their classes still there: done.
if [ -f "$aars/list" ] && cmp -s "$aars/list" "$aars/list.new" && [ -s "$aars/written" ] \
    && [ -f "$classes/$(head -n 1 "$aars/written")" ] && [ -f "$classes/$(tail -n 1 "$aars/written")" ]; then
    rm "$aars/list.new"
    exit 0
fi

# Delete what the last run wrote, so that a version change leaves no stale classes.
if [ -f "$aars/written" ]; then
    (cd "$classes" && xargs -d '\n' rm -f <"$aars/written")
fi
find "$aars" -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +
: >"$aars/written"
: >"$aars/order"

while IFS= read -r aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    rm -rf "$dir/jni" "$dir/lint.jar"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -Z1 "$jar" | grep -v '/$' | grep -v '^META-INF/MANIFEST.MF$' >>"$aars/written" || true
        unzip -q -o "$jar" -d "$classes"
    done
    # aapt1 rejects <id name="x"/> in values: write it as <item type="id" .../>.
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<id( +name=)/<item type="id"\1/g' {} +
    fi
    echo "$name" >>"$aars/order"
done <"$aars/list.new"
rm -f "$classes/META-INF/MANIFEST.MF"
sort -u -o "$aars/written" "$aars/written"
mv "$aars/list.new" "$aars/list"
