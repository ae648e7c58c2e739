#!/usr/bin/env bash
# Puts the AARs' classes on the class paths, makes the R classes and the resource file with
# Debian's aapt, and writes the file that tells Robolectric where the manifest and resources are.
# Called by Maven in generate-sources with the build directory as its one argument.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/unpacked
rm -rf "$work" "$target/aar-test-classes" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
  "$target/test-classes/com/android/tools"

# unpack AAR $1 into $work/<name>, and its classes into folder $2
unpack() {
  local aar=$1 into=$2 name dir jar
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$into"
  done
  return 0
}

res_args=() packages=()
for aar in "$target"/aar/runtime/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$work/$(basename "$aar" .aar)
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# AARs that only the tests use (Robolectric's own), apart from the app's
for aar in "$target"/aar/test/*.aar; do
  [[ -f $target/aar/runtime/$(basename "$aar") ]] || unpack "$aar" "$target/aar-test-classes"
done

extra=$(IFS=:; echo "com.norvavo.android:${packages[*]}")
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.renroria.android
PROPS
