#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unpacks the AAR dependencies that Maven copied to
# target/aar and target/aar-test, puts their classes where the compile and test class paths see
# them, links the app's resources with theirs through Debian's aapt into target/resources.apk and
# the R classes, and tells Robolectric where they are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/assets" "$T/generated-sources/r" "$T/classes" \
    "$T/test-classes/com/android/tools"

unpack() { # unpack AAR into-folder; leaves d at the AAR's unpacked folder
    d="$T/aar-unpacked/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    rm -rf "$2/META-INF"
}

res=(-S src/main/res)
packages=()
for aar in "$T"/aar/*.aar; do
    unpack "$aar" "$T/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for aar in "$T"/aar-test/*.aar; do
    unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" \
    -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.cyvinor.fakewhats
PROPS
