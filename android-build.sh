#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied into target/aars and
# target/test-aars, puts their classes on the class path, and makes R and the resource apk that
# Robolectric loads with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar test-aar-classes generated-sources/r
mkdir -p aar classes test-aar-classes generated-sources/r
res=(); packages=()
unpack() { # aar, folder its classes go to
  local d=aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  if [ "$2" = classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in aars/*.aar; do unpack "$a" classes; done
for a in test-aars/*.aar; do [ -f "$a" ] && unpack "$a" test-aar-classes; done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.apk
