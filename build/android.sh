#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpacks the AARs' classes onto the class paths and compiles the resources with aapt into
# target/resources.ap_ and R.java for the app and each library whose classes use their own R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-unpacked

res_args=()
packages=()
unpack() { # unpack <aar> <classes dir> <use res>
    local aar=$1 out=$2 dir=$T/aar-unpacked/$(basename "$1" .aar)
    if [ ! -f "$dir.done" ] || [ "$aar" -nt "$dir.done" ] || [ ! -d "$out/android" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        touch "$dir.done"
    fi
    [ "$3" = yes ] || return 0
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -f "$dir/classes.jar" ] && grep -qa "${pkg//.//}/R\\$" <(unzip -p "$dir/classes.jar"); then
        packages+=("$pkg")
    fi
    case "$(basename "$aar")" in
        androidx.*) ;;
        *) [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res") ;;
    esac
    return 0
}

# Name order, so the com.android.support copies of shared android.support.v4 classes win.
for aar in $(ls $T/aar/*.aar | sort); do unpack "$aar" $T/classes yes; done
for aar in $(ls $T/aar-test/*.aar 2>/dev/null | sort); do unpack "$aar" $T/test-classes no; done

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=org.rentario.unnati
EOF

extra=$(IFS=:; echo "${packages[*]}")
if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_ | head -1)" ]; then
    exit 0
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_.new --extra-packages "$extra"
mv $T/resources.ap_.new $T/resources.ap_
