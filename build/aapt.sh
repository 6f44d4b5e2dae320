#!/bin/bash
# Runs in Maven's generate-sources phase, after copy-dependencies has put the AARs in target/aars.
# Unpacks each AAR's classes into target/classes, then links the app's and the libraries' resources
# with Debian's aapt: R.java into target/generated-sources/aapt, the resources into
# target/resources.ap_ (Robolectric reads both paths from test_config.properties).
set -e
cd target
rm -rf aar generated-sources/aapt
mkdir -p aar classes generated-sources/aapt
res=()
packages=
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        # Debian's aapt takes <item type="id"/> where the libraries write <id/>.
        find "$dir/res" -name 'values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/aapt -F resources.ap_
