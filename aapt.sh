#!/usr/bin/env bash
# Runs Debian's aapt for one program module: writes R (its package and the extra packages) to
# target/generated-sources/aapt and the packaged resources that Robolectric reads to target/resources.ap_.
# Usage: aapt.sh MODULE_DIR EXTRA_PACKAGES
set -e
m="$1"; extra="$2"; out="${AAPT_OUT:-$m/target}"
aars="$m/../support-libs/target/aars"
mkdir -p "$out/generated-sources/aapt" "$m/assets"
args=()
for res in "$aars"/*/res; do
  [ -d "$res" ] && args+=(-S "$res")
done
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/aapt" -M "$m/AndroidManifest.xml" \
  -S "$m/res" "${args[@]}" -A "$m/assets" \
  --extra-packages "$extra:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.v7.cardview:android.support.transition:android.support.mediacompat:android.support.fragment:android.support.coreui:android.support.coreutils" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.ap_"
