#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin:build-classpath wrote target/aar/{main,test}.path.
#  - unpacks every AAR into target/aar/x/<name>/
#  - extracts its classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#  - runs aapt (v1) over src/main/res + every AAR's res/ -> R.java for the app, the extra
#    packages and every library package that has resources, and target/aar/resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric
# Usage: android-res.sh BUILD_DIR FRAMEWORK_RES_APK APP_PACKAGE [EXTRA_PACKAGES, ':'-separated]
set -euo pipefail
base=$(pwd)
build=$(mkdir -p "$1" && cd "$1" && pwd)
framework=$2
app_pkg=$3
work=$build/aar
gen=$build/generated-sources/aapt
rm -rf "$work/x" "$gen"
mkdir -p "$work/x" "$gen" "$build/classes" "$build/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
pkgs=()
[[ -n ${4:-} ]] && IFS=: read -r -a pkgs <<< "$4"

unpack() { # PATH_FILE CLASS_DIR WITH_RES
  local list=$1 dest=$2 with_res=$3 aar name dir jar
  local -a aars=()
  if [[ -s $list ]]; then IFS=: read -r -a aars < "$list" || true; fi  # no trailing newline
  for aar in "${aars[@]}"; do
    [[ $aar == *.aar ]] || continue
    name=$(basename "$aar" .aar)
    dir=$work/x/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [[ -f $jar ]]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    if [[ $with_res == yes && -d $dir/res ]]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
  done
}

unpack "$work/main.path" "$build/classes" yes
unpack "$work/test.path" "$build/test-classes" no
rm -f "$build/classes/META-INF/MANIFEST.MF" "$build/test-classes/META-INF/MANIFEST.MF"

assets=()
[[ -d $base/src/main/assets ]] && assets=(-A "$base/src/main/assets")

# -S order = priority: app first, then libraries in Maven's resolution order.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$work/resources.ap_"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=$app_pkg
EOT
