#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class path, res into
# aapt), then compiles the resources with aapt: R for the app and its former library packages,
# and target/resources.ap_ with Robolectric's test_config.properties pointing at it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OWN_PACKAGES="ae.zalratro.smarttraveler:ae.cynerix.zennetec.contentfulpages:ae.zennetec.dubaievents:ae.zennetec.weather"

unpack() { # $1 = folder of AARs, $2 = classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        local d=$T/aar-unpacked/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        fi
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            RES_ARGS+=(-S "$d/res")
            EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
        fi
    done
}

RES_ARGS=()
EXTRA=$OWN_PACKAGES
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -0 mp4 \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "${EXTRA#:}"

# Each build folder gets its own loopback address for the stand-in servers (stubs/hosts names
# them), so that the test runs of two build folders can go side by side.
ip=127.0.$(( $(printf '%s' "$T" | cksum | cut -d' ' -f1) % 250 + 1 )).1
sed "s/^127\.0\.0\.1 /$ip /" stubs/hosts > "$T/hosts"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=ae.zalratro.smarttraveler
PROPS
