#!/usr/bin/env bash
# Stand-in build (stubs/): compiles the native player library stand-in, libjsplayer.so, into the
# folder given as $1, against Debian's FFmpeg libraries (apt-get install gcc pkg-config
# libavformat-dev libavcodec-dev libswscale-dev libavutil-dev).
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wl,--no-undefined -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$out/libjsplayer.so" "$here"/jsplayer.c \
  $(pkg-config --cflags --libs libavformat libavcodec libswscale libavutil) -lpthread
