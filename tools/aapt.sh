#!/usr/bin/env bash
# Makes R.java (the app's and each library's, one set of ids) and the resource package that
# Robolectric reads in its binary mode, with Debian's aapt against Debian's framework-res.apk.
# Usage: aapt.sh <src/main> <libs/target> <app/target>
set -euo pipefail
main=$1; libs=$2; out=$3
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r" "$out/test-classes"
res=(-S "$main/res")
while read -r d; do res+=(-S "$d"); done < "$libs/res-dirs.txt"
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(paste -sd: "$libs/packages.txt"):com.selvovel.glass3.platform:com.selvovel.glass3.core" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.rallefen.eypatient
P
