#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of every unpacked AAR on the class path,
# runs Debian's aapt over the app's resources and the AARs' resources (R for the app, for com.ds.luyoutools
# and for each library package, plus target/resources.ap_), and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$aars"/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    dest=$target/classes
    [ "$scope" = test ] && dest=$target/test-classes
    if [ ! -e "$dir/.unpacked" ]; then
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        touch "$dir/.unpacked"
    fi
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}"):com.ds.luyoutools

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    ${assets_args[@]+"${assets_args[@]}"} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.talmeria.ksl
PROPS
