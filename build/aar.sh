#!/usr/bin/env bash
# Build helper for the Maven modules (plain Maven has no Android plugin).
#   aar.sh classes LIST OUT [SKIP]  unzip the classes of each AAR in LIST (a ':'-separated path list) into OUT,
#                                   leaving out those also named in SKIP
#   aar.sh res LIST TARGET           link the app's resources and every AAR's with Debian's aapt 1: R.java for the
#                                   app and for each AAR package into TARGET/generated-sources/r, TARGET/resources.ap_
#   aar.sh sources SRC OUT EXCLUDES  copy the source tree SRC to OUT, leaving out the files listed in EXCLUDES
set -euo pipefail
mode=$1

unpack() { # AAR file -> directory it is unpacked in (once)
  local dir="$cache/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir.tmp" && unzip -q -o "$1" -d "$dir.tmp"
    if [ -d "$dir.tmp/res" ]; then # three aapt2-era patterns that aapt 1 rejects, meaning unchanged
      find "$dir.tmp/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/(<attr name="android:[^"]*")[ ]+format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
        -e 's/<id name="([^"]*)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$dir.tmp/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    fi
    mv "$dir.tmp" "$dir"
  fi
  echo "$dir"
}

case "$mode" in
classes)
  list=$2; out=$3; skip=${4:-}
  cache="$(dirname "$out")/aar"; mkdir -p "$out" "$cache"
  for aar in $(tr ':' ' ' < "$list"); do
    if [ -n "$skip" ] && tr ':' '\n' < "$skip" | grep -qx "$aar"; then continue; fi
    dir=$(unpack "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*/module-info.class' 2>/dev/null || [ $? -eq 11 ] # 11: nothing to leave out
    done
  done
  ;;
res)
  list=$2; target=$3; root="$(cd "$(dirname "$0")/.." && pwd)"
  cache="$target/aar"; gen="$target/generated-sources/r"; mkdir -p "$cache"
  args=(-S "$root/src/main/res"); packages=()
  for aar in $(tr ':' ' ' < "$list"); do
    dir=$(unpack "$aar")
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
  [ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
  rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" -J "$gen" -F "$target/resources.ap_"
  cfg="$target/test-classes/com/android/tools"; mkdir -p "$cfg" # how Robolectric finds the app
  printf '%s\n' "android_merged_manifest=$root/src/main/AndroidManifest.xml" "android_merged_assets=$root/src/main/assets" \
    "android_resource_apk=$target/resources.ap_" "android_custom_package=com.tallevo.rho" > "$cfg/test_config.properties"
  app="$gen/com/tallevo/rho/R.java"
  for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$p" = com.tallevo.rho ] && continue
    mkdir -p "$gen/${p//.//}"
    sed "s/^package com\.tallevo\.rho;/package $p;/" "$app" > "$gen/${p//.//}/R.java"
  done
  ;;
sources)
  src=$2; out=$3; excludes=$4
  rm -rf "$out"; mkdir -p "$out"; cp -a "$src/." "$out/"
  { grep -v '^\s*\(#\|$\)' "$excludes" || true; } | while read -r f; do rm -f "$out/$f"; done
  ;;
esac
