#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of every AAR on
# the class path, links the app's resources together with each AAR's resources with Debian's
# aapt (generating R for the app and for every library package) and tells Robolectric where the
# linked resources, assets included, and the manifest are.
set -euo pipefail

base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar-test-classes" "$target/test-classes/com/android/tools"
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()
for file in "$target"/aar/*.aar; do
    name=$(basename "$file" .aar)
    aar="$target/aar/$name"
    rm -rf "$aar"
    unzip -qo "$file" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$aar" 2>/dev/null || true
    if [ -f "$aar/classes.jar" ]; then
        # androidx.test:monitor is a test dependency: its classes go to the test class path only.
        case "$name" in
            monitor*) unzip -qo "$aar/classes.jar" -d "$target/aar-test-classes" ;;
            *) unzip -qo "$aar/classes.jar" -d "$target/classes" ;;
        esac
    fi
    case "$name" in monitor*) continue ;; esac
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        cp -r "$aar/res" "$target/aar-res/$name"
        # Three fixes Debian's aapt needs to read AAR resources: <id> elements in values files,
        # a format on android: attributes, and forward references to ids in layouts.
        find "$target/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
            -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$target/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i \
            -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$target/aar-res/$name")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=cz.renrezo.databaze_potravin
EOF
