#!/usr/bin/env bash
# Build step called by the pom: unpacks the AARs, puts their classes on the class path
# (target/classes), patches their res for Debian's aapt 1, and generates R and resources.ap_.
# Args: target-dir framework-res.apk extra-packages skip-res-regex old-verifier-regex r-package aar-files...
# The app's R is generated in r-package; the manifest's package is the app id.
# AARs matching old-verifier-regex ship Java 7 class files without stack map frames (the JVM rejects
# them with VerifyError); their classes are marked version 50, which the JVM verifies the old way.
set -euo pipefail
target=$1 fw=$2 extra=$3 skip=$4 oldver=$5 rpkg=$6; shift 6
aar=$target/aar/main; gen=$target/generated-sources/r
mkdir -p "$aar" "$target/classes" "$gen"
list=$(printf '%s\n' "$@" | sort)
if [ "$(cat "$aar/.list" 2>/dev/null)" != "$list" ]; then
  rm -rf "$aar"; mkdir -p "$aar"
  for f in "$@"; do
    d=$aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*'
      if [[ -n "$oldver" && "$(basename "$d")" =~ ^($oldver) ]]; then
        unzip -Z1 "$j" | grep '\.class$' | (cd "$target/classes" && xargs -d '\n' perl -e \
          'for (@ARGV) { open(F, "+<", $_) or next; binmode F; seek F, 6, 0; read F, $v, 2;
             if ($v eq "\x00\x33") { seek F, 6, 0; print F "\x00\x32" } close F }') || true
      fi
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
  done
  echo "$list" > "$aar/.list"
fi
sargs=(); pkgs=$extra
for d in "$aar"/*/; do
  d=${d%/}; n=$(basename "$d")
  [ -d "$d/res" ] || continue
  if [[ -n "$skip" && "$n" =~ ^($skip) ]]; then continue; fi
  sargs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$fw" -S src/main/res "${sargs[@]}" "${assets[@]}" -J "$gen" -F "$target/resources.ap_" \
  --custom-package "$rpkg" --extra-packages "$pkgs"
