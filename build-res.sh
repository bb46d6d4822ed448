#!/bin/bash
# Run by exec-maven-plugin (generate-sources) after dependency:copy-dependencies put every AAR in target/aars/.
# Needs Debian's aapt + android-framework-res, unzip and python3. Arguments: the source files still out of the
# build (the pom's build.excluded property).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP=$(pkg_of src/main/AndroidManifest.xml)
# target/aars is refilled by every build; drop it afterwards so a changed version never leaves a stale AAR
trap 'rm -rf $T/aars' EXIT
rm -rf $T/aar $T/rtxt $T/generated-sources/r $T/generated-sources/binding $T/src-main
mkdir -p $T/classes $T/rtxt $T/generated-sources/r $T/test-classes/com/android/tools
# the sources kotlinc and javac compile: src/main/java and stubs/java, less the files still out of the build
mkdir -p $T/src-main && cp -rs "$PWD/src/main/java/." "$PWD/stubs/java/." $T/src-main/
for f in "$@"; do rm -f "$T/src-main/$f"; done
res=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  # library classes go straight into target/classes: kotlinc, javac and surefire all see them
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # a library with resources reads them through its own <package>.R; R.txt lists the symbols it uses
  if [ -s "$d/R.txt" ]; then cat "$d/R.txt" >> "$T/rtxt/$(pkg_of "$d/AndroidManifest.xml")"; fi
done
# aapt v1 does not know two aapt2 shorthands that AARs use: <id name="x"/> and a format on an android: attr
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
# ... and it needs @+id on a forward reference to an id declared later in the same layout
find $T/aar -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
  -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_
# each library's R: the symbols its R.txt names, with the final ids aapt gave them (target/R.txt)
for f in $T/rtxt/*; do
  pkg=$(basename "$f"); [ "$pkg" = "$APP" ] && continue
  mkdir -p "$T/generated-sources/r/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { want[$2 " " $3] = 1; next }
    !(($2 " " $3) in want) { next }
    $2 != type { if (type) print "  }"; type = $2; print "  public static final class " type " {" }
    { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; print "    public static final " $1 " " $3 " = " v ";" }
    END { if (type) print "  }"; print "}" }
    BEGIN { print "package " pkg ";\n\npublic final class R {" }' "$f" $T/R.txt > "$T/generated-sources/r/${pkg//.//}/R.java"
done
# view bindings, as Android's viewBinding makes them, for each layout without a class in src/main/java
python3 gen-bindings.py "$APP" src/main/res/layout src/main/java $T/generated-sources/binding
# Robolectric (binary resources mode) reads this from the test classpath
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
