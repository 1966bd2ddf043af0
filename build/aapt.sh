#!/usr/bin/env bash
# Unzips the support library's AARs (classes onto the class path) and makes R with Debian's aapt.
set -e
T=target
GEN=${GEN:-$T/generated-sources/r}
AP=${AP:-$T/resources.ap_}
mkdir -p $T/classes $T/test-classes $GEN
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  case $(basename "$d") in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
  fi
  case $(basename "$d") in androidx.test*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $GEN -F $AP
