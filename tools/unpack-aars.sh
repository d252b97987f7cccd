#!/usr/bin/env bash
# Unpacks the AARs that libs/ copied: all classes into one jar, each library's res into a folder of
# its own, and the library packages (for aapt's --extra-packages) into a list.
set -euo pipefail
out=$1
rm -rf "$out/unpacked" "$out/classes" "$out/res"; mkdir -p "$out/unpacked" "$out/classes" "$out/res"
: > "$out/res-dirs.txt"; : > "$out/packages.txt"
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/unpacked/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$out/classes" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$out/res/$name"; echo "$out/res/$name" >> "$out/res-dirs.txt"
    # aapt compiles against API 29's framework, which lacks android:lStar (core 1.9 names it in a styleable)
    { grep -rl 'android:lStar' "$out/res/$name" || true; } | xargs -r sed -i '/android:lStar/d'
  fi
  if [ -s "$dir/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/packages.txt"
  fi
done
rm -rf "$out/classes/META-INF"
(cd "$out/classes" && jar cf "$out/android-libs.jar" .)
rm -rf "$out/test-classes"; mkdir -p "$out/test-classes"
for aar in "$out"/test-aars/*.aar; do
  (cd "$out/test-classes" && unzip -p "$aar" classes.jar > /tmp/$$.jar && jar xf /tmp/$$.jar && rm /tmp/$$.jar)
done
(cd "$out/test-classes" && jar cf "$out/test-libs.jar" .)
