#!/bin/bash
# Unzips every AAR that target/aars holds: classes.jar (and libs/*.jar) into target/classes for this module's jar,
# res/ and AndroidManifest.xml into target/aar/<name>/, whose package names go to target/aar/packages.txt.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
: > "$target/aar/packages.txt"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes" > /dev/null 2>&1; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads no <id name="x"/> tag.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/aar/packages.txt"
    fi
done
