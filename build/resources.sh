#!/usr/bin/env bash
# Build step (Maven's generate-sources, after copy-dependencies): puts each AAR's classes on the class
# path, compiles res/ with Debian's aapt into target/resources.ap_ and R.java files, and tells
# Robolectric where the manifest and the compiled resources are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
resargs=()
pkgs=app.vpn
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
  if [ -d "$d/res" ]; then
    # aapt v1 does not know some newer syntax; the rewrites keep the meaning.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # Forward @id/ references in layouts: declare every @+id of the library up front.
    have=$(grep -rhoE '<item [^>]*>' "$d/res"/values* 2>/dev/null | grep 'type="id"' | sed -E 's#.*name="([^"]*)".*#\1#' | sort -u || true)
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" 2>/dev/null | sed 's#@+id/##' | sort -u | comm -23 - <(echo "$have") || true)
    if [ -n "$ids" ]; then
      mkdir -p "$d/res/values"
      { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$d/res/values/zz_predeclared_ids.xml"
    fi
    resargs+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
# aapt's javadoc in the R files only slows javac down.
find "$t/generated-sources/r" -name R.java -exec sed -i -E '/^\s*\/\*\*/,/\*\//d' {} +
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.tools.free.fast.privatevpn
PROPS
