#!/usr/bin/env bash
# Build step run by Maven (generate-sources): installs Debian's aapt where it is missing, unpacks the
# AARs that copy-dependencies left in target/aars (and target/test-aars, the tests' own), puts their
# classes into target/classes (and target/test-classes), and has aapt make R for the app and for each
# library's package, and the resource table target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip
fi
gen=target/generated-sources/r
res=() packages=()
unpack() { # aar, classes folder
    dir="${1%.aar}"
    rm -rf "$dir" && unzip -q "$1" -d "$dir" && mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
}
for aar in target/test-aars/*.aar; do
    if [ -f "$aar" ]; then unpack "$aar" target/test-classes; fi
done
for aar in target/aars/*.aar; do
    unpack "$aar" target/classes
    if [ -d "$dir/res" ]; then
        # aapt v1 refuses <id name="x"/>; <item type="id" name="x"/> is the same id.
        grep -rlZ '<id name=' "$dir/res" | xargs -0r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
