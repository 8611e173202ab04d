#!/bin/bash
# Unpacks the AARs, then runs Debian's aapt once per app id over the app's, the tests' (src/test/res)
# and the AARs' resources: one resource package each (only the string APPID and the manifest package
# differ, so R, generated into package unnamed, is the same), and writes the test_config.properties through which Robolectric finds that package.
set -e
cd "$(dirname "$0")"
T=target; mkdir -p $T/generated-sources/r $T/classes src/main/assets
S=(); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d
  (cd $d && unzip -q -o ../$(basename $a) classes.jar AndroidManifest.xml "res/*" 2>/dev/null || true)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../../$d/classes.jar -x "META-INF/*" || true)
done
for d in $T/aar/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$d/res" ] && P+=("$pkg")
done
EXTRA=$(IFS=:; echo "${P[*]}")
for id in com.zenbetix.appbuilder.manager com.zenbetix.sports.reformabit com.zenbetix.retailcompany.hkshopcom; do
  F=$T/flavors/$id
  mkdir -p $F/res/values $F/cp/com/android/tools
  echo "<resources><string name=\"APPID\">$id</string></resources>" > $F/res/values/appid.xml
  sed "s/package=\"[^\"]*\"/package=\"$id\"/; s/\${applicationId}/$id/" src/main/AndroidManifest.xml > $F/AndroidManifest.xml
  aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M $F/AndroidManifest.xml \
    -S $F/res -S src/main/res -S src/test/res "${S[@]}" --extra-packages "$EXTRA" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $F/resources.ap_ --custom-package unnamed
  cat > $F/cp/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$F/resources.ap_
android_merged_manifest=$PWD/$F/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=unnamed
P
done
