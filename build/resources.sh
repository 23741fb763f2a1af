#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go on the class path: the support library's into
# target/classes, the test-only androidx ones into target/test-classes) and builds the resource table with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; }
  dest=$T/classes
  case "$name" in androidx.*) dest=$T/test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
done
python3 build/pin.py $T/res-pinned
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat:android.support.compat \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/res-pinned \
  -S $T/aar-x/com.android.support.appcompat-v7/res -S $T/aar-x/com.android.support.support-compat/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# the committed R.java stays the app's R
rm -f $T/generated-sources/r/com/lanvevan/main/R.java
