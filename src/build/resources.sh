#!/usr/bin/env bash
# Run by Maven in generate-sources, from the project's root. Unpacks each AAR that copy-dependencies
# left in target/aars, puts its classes into target/classes, and compiles src/main/res with the AARs'
# res and src/main/assets into target/android/resources.ap_, writing R for the fifteen apps and for
# every library package into target/generated-sources/r.
set -euo pipefail
res=()
packages=$(ls src/main/java/com/ixletec/tmkapps | sed 's/^/com.ixletec.tmkapps./' | paste -sd:)
mkdir -p target/classes target/generated-sources/r target/android
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$packages" -J target/generated-sources/r -F target/android/resources.ap_
