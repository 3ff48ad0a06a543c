#!/bin/sh
# Builds the libImageProcess stand-in (stubs/native/imageprocess.c) into <output dir>/libImageProcess.so
# with gcc and the JNI headers of the JDK that runs the build.
# usage: build.sh <output dir>
set -e
OUT=${1:?usage: build.sh <output dir>}
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -O2 -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$OUT/libImageProcess.so" "$(dirname "$0")/imageprocess.c" -lm
