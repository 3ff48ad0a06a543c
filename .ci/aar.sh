#!/usr/bin/env bash
# Unpacks the androidx AARs that Maven copied to target/aar-files: their classes go into
# target/classes (androidx.test:monitor into target/test-classes), and Debian's aapt builds R
# for the app and the libraries from src/main/res and each library's res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=(); pkgs=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  out=$T/classes; [ "$n" = monitor ] && out=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  case "$n" in
    appcompat|appcompat-resources|core|drawerlayout|fragment|lifecycle-runtime|lifecycle-viewmodel|preference|recyclerview|savedstate)
      v=$d/res/values/values.xml
      [ -f "$v" ] && sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$v"
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)");;
  esac
done
# the widget library's R classes, which the app's own resources provide
pkgs+=(com.torviria.widget.listitem com.torviria.widget.vclickdrawable com.torviria.widget.toolbar
  com.torviria.widget.button com.torviria.widget.recyclerview com.torviria.vbaseres)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
