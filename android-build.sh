#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the Android libraries that Maven resolved (AARs and the
# viewpagerindicator apklib) and builds R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
libs=$t/android-libraries
rm -rf $t/unpacked $t/generated-sources/r $t/generated-sources/viewpagerindicator
mkdir -p $t/unpacked $t/classes $t/test-classes $t/tmp $t/generated-sources/r

res=(-S src/main/res)
packages=net.soltato.tpublishercore

# classes.jar and libs/*.jar of each AAR go into the classes folder of its scope
unpack_aar() {
    local aar=$1 classes=$2 dir=$t/unpacked/$(basename "$1" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
}

for aar in $libs/compile/*.aar; do
    unpack_aar "$aar" $t/classes
done
for aar in $libs/test/*.aar; do
    [ -f "$libs/compile/$(basename "$aar")" ] || unpack_aar "$aar" $t/test-classes
done

# The apklib's sources are compiled with the project. Its IcsLinearLayout's private
# hasDividerBeforeChildAt(int) clashes with a hidden method of android-all's LinearLayout.
apklib=$(ls $libs/compile/*.apklib)
dir=$t/unpacked/viewpagerindicator
unzip -qo "$apklib" -d $dir -x 'libs/*'
cp -r $dir/src $t/generated-sources/viewpagerindicator
sed -i 's/hasDividerBeforeChildAt/hasIndicatorDividerBeforeChildAt/g' \
    $t/generated-sources/viewpagerindicator/com/viewpagerindicator/IcsLinearLayout.java
res+=(-S $dir/res)
packages+=:com.viewpagerindicator

aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "$packages" -F $t/resources.ap_
