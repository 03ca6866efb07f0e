#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven listed in target/aar-*.txt, links the
# app's resources with theirs through Debian's aapt (R for com.galrito.adxmap, ad.activity and
# every AndroidX package, and the resource APK), puts the AARs' classes on the class paths and
# tells Robolectric where the app is.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

res_dirs=() packages=()
unpack() { # unpack CLASSES_DIR [link] AAR...: with link, their resources are linked too
    local classes=$1 link=$2 aar dir jar
    shift 2
    for aar in "$@"; do
        dir=$target/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        if [ -n "$link" ] && [ -d "$dir/res" ]; then
            res_dirs+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
main_aars=$(tr ':' '\n' <"$target/aar-main.txt")
unpack "$target/classes" link $main_aars
# The test list holds the main AARs too: only the test-only ones go to the test classes.
unpack "$target/test-classes" "" $(tr ':' '\n' <"$target/aar-test.txt" | grep -vxF "$main_aars")

extra=$(IFS=:; echo "${packages[*]}"):ad.activity
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res_dirs[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat >"$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galrito.adxmap
EOF
