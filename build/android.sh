#!/usr/bin/env bash
# Called by Maven (pom.xml) before compiling: puts the classes of each support AAR into the build
# output (test-scope ones, which Robolectric needs at run time, into target/test-aar-classes, which
# surefire adds to the test class path), then links the app's resources and assets with the AARs'
# resources through Debian's aapt, giving R.java for every package and target/app.apk, the
# resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf $out/aar-x && mkdir -p $out/aar-x $out/classes $out/test-aar-classes $out/generated-sources/r
res=() packages=()
for aar in $out/aar/*/*.aar; do
    dir=$out/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    classes=$out/classes
    [[ $aar == */test/* ]] && classes=$out/test-aar-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $classes
    [[ $aar == */test/* ]] && continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/app.apk
