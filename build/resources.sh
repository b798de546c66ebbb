#!/usr/bin/env bash
# Run by the pom in generate-sources, after the AARs are copied to target/aars:
# - puts each AAR's classes into target/classes (javac and the tests find them there);
# - compiles src/main/res and every AAR's res with aapt2 and links them into target/resources.ap_,
#   the app's resources last, so they win over a library's of the same name, and keeping the ids of
#   R.java (--stable-ids); the library R classes go to
#   target/generated-sources/r, while R.java stays the app's R;
# - makes the stand-in content host's key and the trust store the tests use (target/host.p12).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP=com.quadazo.stickersnombres
rm -rf "$T/aar" "$T/aapt" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aapt" "$T/classes" "$T/generated-sources/r"

libs=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/aapt/$name.zip"
        libs+=(-R "$T/aapt/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"

# One line per R.java field: "com.quadazo.stickersnombres:layout/activity_main = 0x7f0d0020".
# Style names stand in R.java with '_' for '.'.
awk -v pkg="$APP" '
    /public static final class/ { type = $5 }
    /public static final int / {
        name = $5; value = $7; sub(/;/, "", value)
        if (type == "style") gsub(/_/, ".", name)
        printf "%s:%s/%s = 0x%08x\n", pkg, type, name, value
    }' src/main/java/com/quadazo/stickersnombres/R.java > "$T/aapt/stable-ids.txt"

extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -o "$T/resources.ap_" \
    --java "$T/generated-sources/r" --auto-add-overlay "${libs[@]}" -R "$T/aapt/app.zip" \
    -A src/main/assets --stable-ids "$T/aapt/stable-ids.txt" --extra-packages "$extra"
rm -f "$T/generated-sources/r/com/quadazo/stickersnombres/R.java"
# Every resource that R.java names must have kept R.java's id.
aapt2 dump resources "$T/resources.ap_" | awk '$1 == "resource" { print $3, $2 }' > "$T/aapt/linked-ids.txt"
awk 'NR == FNR { id[$1] = $2; next }
     { sub(/^[^:]*:/, "", $1) }
     ($1 in id) && id[$1] != $3 { print "resource id differs from R.java: " $1 " " id[$1] " != " $3; bad = 1 }
     END { exit bad }' "$T/aapt/linked-ids.txt" "$T/aapt/stable-ids.txt"

if [ ! -f "$T/host.p12" ]; then
    keytool -genkeypair -keystore "$T/host.p12" -storetype PKCS12 -storepass stubhost -keypass stubhost \
        -alias host -keyalg RSA -keysize 2048 -validity 3650 -dname CN=official-host.example \
        -ext SAN=dns:official-host.example,dns:mirror-one.example,dns:mirror-two.example,dns:localhost,ip:127.0.0.1 >/dev/null
fi
