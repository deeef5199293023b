#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aar libraries onto the class path and makes R
# and the resource package with Debian's aapt; makes the TLS key of the stand-ins in stubs/.
set -euo pipefail
t=target
rm -rf $t/aar/x $t/generated-sources/r && mkdir -p $t/aar/x $t/generated-sources/r $t/classes $t/test-classes
res=() packages=()
for aar in $t/aar/all/*.aar; do
    name=$(basename "$aar" .aar) dir=$t/aar/x/$name
    unzip -qo "$aar" -d "$dir"
    classes=$t/test-classes
    if [ -f $t/aar/main/$name.aar ]; then
        classes=$t/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
    fi
    unzip -qo "$dir/classes.jar" -d $classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
rm -f $t/stubs.p12
keytool -genkeypair -keystore $t/stubs.p12 -storepass gthink-stubs -alias stubs -keyalg RSA \
    -dname CN=gthink-stubs -validity 3650 -ext SAN=dns:www.backend.example,dns:www.smarthome-api.example,dns:www.app-server.example,dns:www.service-host.example
