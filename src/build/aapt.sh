#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class folders, and lets Debian's aapt make R and the resource package.
set -e
mkdir -p classes test-classes tmp generated-sources/r
res=""; pkgs=""
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  for a in aar-libs/$kind/*.aar; do
    [ -e "$a" ] || continue
    d=aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*'; fi
    done
    if [ $kind = main ]; then
      if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
