#!/usr/bin/env bash
# Build step (Maven's generate-sources): puts the AARs' classes on the class path,
# packs the resources with Debian's aapt, writes R for the app's and the AARs' packages,
# and tells Robolectric where the packed resources lie.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target
mkdir -p $out/aar $out/classes $out/generated-sources/r $out/test-classes/com/android/tools

for aar in $out/aar-files/*.aar; do
  dir=$out/aar/$(basename "$aar" .aar)
  if [[ ! -d $dir ]]; then
    unzip -qo "$aar" -d "$dir"
    # Debian's aapt (Android 10) reads ids only in the <item type="id"> form.
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
  fi
done
# AAR classes (and the jars some AARs carry in libs/) go where javac and the tests find them.
for jar in $out/aar/*/classes.jar $out/aar/*/libs/*.jar; do
  [[ -f $jar ]] && unzip -qo "$jar" -d $out/classes
done

# R packages: the app's own, and every AAR's.
packages=com.ixlavik.intelligenceportal:com.gardetia.wxshare:com.melvitix.powerenter:com.qualenex.directbank:com.melvitix.framework
res_args=(-S src/main/res)
for dir in $out/aar/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [[ -n $pkg ]] && packages+=":$pkg"
  [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
done
assets=()
[[ -d src/main/assets ]] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J $out/generated-sources/r -F $out/resources.ap_

root=$(pwd)
cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.gardetia.haian
EOF
