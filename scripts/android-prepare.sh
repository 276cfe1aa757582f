#!/usr/bin/env bash
# generate-sources step (exec-maven-plugin, cwd = basedir), after the AARs were copied to target/aar/{main,test}-aars/
set -euo pipefail
export LC_ALL=C
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.caldeto.jsplayer; APP_R=src/main/java/${APP_PKG//.//}/R.java
T=$PWD/target; GEN=$T/generated-sources/aapt
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
# 0. unpack AARs -> target/aar/{main,test}/<groupId>.<artifactId>-<version>/
for kind in main test; do
  rm -rf "$T/aar/$kind"
  for f in "$T/aar/$kind-aars"/*.aar; do
    [ -f "$f" ] || continue; d="$T/aar/$kind/$(basename "$f" .aar)"; mkdir -p "$d"; unz "$f" "$d"
  done
done
# 1. public.xml from the committed R.java (in its own -S dir; <public> is honoured there)
rm -rf "$T/public-res" && mkdir -p "$T/public-res/values"
bash scripts/gen-public-xml.sh "$APP_R" src/main/res > "$T/public-res/values/public.xml"
# 2. AAR resources -> aapt1 + API-29 framework-res
#    aapt2-only <id name="x"/> (activity, lifecycle, savedstate) -> <item type="id" name="x"/>
find "$T"/aar/main/*/res -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
#    core >= 1.7: <attr name="android:lStar"/> (API 31) in styleable ColorStateListItem. Keep the slot under a
#    local name: ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar on SDK >= 31.
sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
  "$T"/aar/main/androidx.core.core-[0-9]*/res/values/values.xml
#    core-splashscreen values-v31: drop the android:windowSplashScreen* (API 31) items of Theme.SplashScreen
perl -0pi -e 's{\s*<item name="android:windowSplashScreen\w+">.*?</item>}{}gs' \
  "$T"/aar/main/androidx.core.core-splashscreen-*/res/values-v31/*.xml
# 3. aapt (first -S wins; AAR res dirs are overlays, added by --auto-add-overlay)
res_args=(-S src/main/res -S "$T/public-res"); pkgs=()
for a in "$T"/aar/main/*/; do
  [ -d "$a/res" ] && res_args+=(-S "$a/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -n1)")
done
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$T/resources.ap_"
# 4. every app resource that aapt made must carry the committed id
norm() { awk '/public static final class/ { t = $5 }
  /public static final int [A-Za-z_]/ { l = $0; sub(/.*public static final int /, "", l); sub(/;.*/, "", l)
    split(l, kv, /[ \t]*=[ \t]*/); v = kv[2]; if (v !~ /^0x/) v = sprintf("0x%08x", v)
    if (t != "styleable") print t "/" kv[1] "=" tolower(v) }' "$1" | sort -t= -k1,1; }
GEN_R=$GEN/${APP_PKG//.//}/R.java
bad=$(join -t= <(norm "$APP_R") <(norm "$GEN_R") | awk -F= '$2 != $3')
[ -z "$bad" ] || { echo "aapt's ids differ from the committed R.java (name=committed=aapt):" >&2; echo "$bad" >&2; exit 1; }
rm -f "$GEN_R"   # the committed R.java is compiled instead
# 5. AAR classes.jar (+ libs/*.jar) onto the class path: main AARs -> target/classes, test AARs -> target/test-classes
for kind in main:classes test:test-classes; do
  mkdir -p "$T/${kind#*:}"
  for a in "$T/aar/${kind%%:*}"/*/; do
    for j in "$a/classes.jar" "$a"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/${kind#*:}"; done
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
# 6. Robolectric build-system config (binary resources)
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" "$APP_PKG" > "$T/test-classes/com/android/tools/test_config.properties"
