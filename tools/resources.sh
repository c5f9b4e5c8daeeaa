#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs, keeps the first commit's resource ids and has aapt
# write R and the binary resources that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RES=(src/main/res)
[ -d stubs/res ] && RES+=(stubs/res)

rm -rf $T/generated-sources/r
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
extra=()
aar_res=()
for aar in $T/aar/*.aar; do
  dir=${aar%.aar}
  stamp=$T/classes/.$(basename "$dir")
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case "$aar" in *androidx.test.monitor.aar) ;; *)
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' ;;
    esac
    touch "$stamp"
  fi
  case "$aar" in *androidx.test.monitor.aar) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aar_res+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf $T/generated-res
java tools/PublicXml.java $T/generated-res/values "${RES[@]}" -- src/main/java stubs

args=()
[ -d src/main/assets ] && args+=(-A src/main/assets)
for r in "${RES[@]}"; do args+=(-S "$r"); done
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  "${args[@]}" -S $T/generated-res "${aar_res[@]}" \
  -I $FRAMEWORK -F $T/resources.ap_

# javac inlines R's values: when they change, drop the classes the last compile made, so that it compiles all anew.
if ! cmp -s $T/generated-sources/r/com/nornefen/R.java $T/R.java.last; then
  made=$T/maven-status/maven-compiler-plugin/compile/default-compile/createdFiles.lst
  [ -f $made ] && (cd $T/classes && xargs rm -f < ../../$made)
  cp $T/generated-sources/r/com/nornefen/R.java $T/R.java.last
fi
# The first commit's R parts are left out of the compile by name, and so would this R be: compile it here.
find $T/generated-sources/r -name R.java > $T/r-sources.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
