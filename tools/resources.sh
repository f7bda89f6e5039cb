#!/usr/bin/env bash
# Links the app's resources with Debian's aapt (aapt1) as the Android build would: unpacks the
# AARs that Maven copied to target/aar, pins the ids of the committed R.java, and writes
# target/app.apk (resources and assets, for Robolectric) and the libraries' R classes.
set -e
export LC_ALL=C
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aarx $T/pins $T/generated-sources/r $T/lstar
mkdir -p $T/aarx $T/pins/values $T/generated-sources/r $T/classes $T/lstar/res/values
res=()
pkgs=()
for a in $T/aar/*.aar; do
    d=$T/aarx/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
        # aapt1 does not know aapt2's <id name="x"/> in values.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"#<item type="id" name="\1"#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

# android:attr/lStar (API 31) for androidx.core 1.9, which API 29's framework lacks.
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > $T/lstar/res/values/public.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk

link() {
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" "${res[@]}" \
        -I $FW -I $T/lstar.apk
}

# First pass: which of R.java's names exist; then pin each of them to R.java's value.
link -F $T/pass1.apk
aapt dump resources $T/pass1.apk | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\/[^:]*\):.*/\1/p' \
    | awk '{ key = $1; gsub(/\./, "_", key); print key, $1 }' | sort -u > $T/pass1.txt
awk '/static final class/ { type = $5 } /static int/ { split($4, kv, /[=;]/); print type "/" kv[1], kv[2] }' \
    src/main/java/uk/co/norsanor/masjideghosia/R.java | sort > $T/rjava.txt
{
    echo '<resources>'
    # Style names keep their dots ("AppTheme.Transparent" is R.style.AppTheme_Transparent).
    join $T/rjava.txt $T/pass1.txt | while read -r key id resource; do
        type=${resource%%/*}
        name=${resource#*/}
        [ "$type" = id ] && echo "<item type=\"id\" name=\"$name\"/>"
        echo "<public type=\"$type\" name=\"$name\" id=\"$id\"/>"
    done
    echo '</resources>'
} > $T/pins/values/public.xml

IFS=: extra="${pkgs[*]:1}"
link -S $T/pins -A src/main/assets -F $T/app.apk -J $T/generated-sources/r \
    --custom-package "${pkgs[0]}" --extra-packages "$extra"
