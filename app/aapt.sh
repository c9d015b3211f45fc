#!/bin/bash
# Builds R (target/generated-sources/r) and the resources apk (target/res.apk) with Debian's aapt from the app's
# res/ and manifest and the AARs' res/, then writes Robolectric's test_config.properties.
set -euo pipefail
main=$(cd "$1" && pwd); aars=$2; target=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
args=(-S "$main/res")
for res in "$aars"/*/res; do args+=(-S "$res"); done
packages=$(cat "$aars/packages.txt" | tr '\n' ':')com.misatia.scommon:com.misatia.usercommon:com.shcksm.vttools
aapt package -f -m --auto-add-overlay -I "$framework" -M "$main/AndroidManifest.xml" "${args[@]}" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/res.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/res.apk
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.renmerio.vttools
PROPS
