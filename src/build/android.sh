#!/bin/bash
# Android's part of the build, run by Maven (pom.xml) in generate-sources, as Gradle's Android
# plugin would do it: unpacks the AARs that copy-dependencies left in target/aar onto the class
# path, links the app's and the libraries' resources with Debian's aapt (R.java and the resource
# apk), and tells Robolectric where the manifest and that apk are.
set -e
t=$PWD/target
fw=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res)
pkgs=
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for a in $t/aar/*.aar; do
    d=$t/aar-unpacked/$(basename $a .aar)
    rm -rf $d && mkdir -p $d && (cd $d && jar xf $a)
    for j in $d/classes.jar $d/libs/*.jar; do
        [ -f $j ] && (cd $t/classes && jar xf $j)
    done
    [ -d $d/res ] && res+=(-S $d/res)
    if [ -s $d/R.txt ]; then
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $fw \
    -J $t/generated-sources/r --extra-packages ${pkgs#:} -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    $PWD/src/main/AndroidManifest.xml $t/resources.ap_ dev.instruments.optimaizer \
    > $t/test-classes/com/android/tools/test_config.properties
