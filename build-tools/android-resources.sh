#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes), then runs
# Debian's aapt over the app's res/ and the AARs' res/: R.java for the app and for each library
# package, the resource apk, and the test_config.properties that Robolectric reads.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ] || ! command -v unzip >/dev/null; then
    echo "aapt, framework-res.apk or unzip is missing: apt-get install -y aapt android-framework-res unzip" >&2
    exit 1
fi

unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r" "$target/test-config"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ]; then
        # aapt v1 reads what aapt2 writes once three forms are rewritten.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -n "$package" ] && { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; }; then
        packages+=("$package")
    fi
done

# aapt v1 has no navigation type: the graph is compiled as an xml resource.
app_res=$target/app-res
rm -rf "$app_res"
cp -r "$base/src/main/res" "$app_res"
if [ -d "$app_res/navigation" ]; then
    mkdir -p "$app_res/xml"
    mv "$app_res"/navigation/* "$app_res/xml/"
    rmdir "$app_res/navigation"
fi
find "$app_res" -name '*.xml' -exec sed -i -e 's#@navigation/#@xml/#g' {} +

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$app_res" "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" --custom-package com.cydavex.viscene --extra-packages "$extra" \
    -F "$target/resources.apk"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.cydavex.viscene
PROPS
