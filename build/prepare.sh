#!/usr/bin/env bash
# Unpacks the AARs on the class path into the build's classes folder, maps Glide 3's
# android.support.v4.app classes to androidx.fragment.app (as Jetifier does), and runs
# Debian's aapt over the app's and the AARs' resources: R classes and the resource package.
# Usage: prepare.sh <build dir> <framework-res.apk> <class path>
set -e
T=$1; FW=$2; CP=$3
cd "$(dirname "$0")/.."
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
RES=(); PKGS=""; ASM=()
IFS=: read -ra ENTRIES <<< "$CP"
for f in "${ENTRIES[@]}" "$T"/aars/*.aar; do
    case "$f" in
    *.aar)
        d="$T/aar/$(basename "$f" .aar)"
        if [ ! -d "$d" ]; then
            unzip -qo "$f" -d "$d"
            [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
        fi
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            RES+=(-S "$d/res")
            PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
        fi ;;
    */glide-3.7.0.jar) GLIDE=$f ;;
    */asm-[0-9]*.jar|*/asm-commons-*.jar|*/asm-tree-*.jar) ASM+=("$f") ;;
    esac
done
if [ ! -f "$T/classes/com/bumptech/glide/Glide.class" ]; then
    java -cp "$(IFS=:; echo "${ASM[*]}")" build/Jetify.java "$GLIDE" "$T/classes"
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${PKGS#:}"
