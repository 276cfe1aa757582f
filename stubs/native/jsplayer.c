/*
 * Stand-in (stubs/) for the app's native player library "jsplayer", which is a renderer and
 * decoder and is not rebuilt here. It implements the native methods that the Java code declares,
 * handing the real work on to Debian's FFmpeg libraries; it draws and sounds nothing.
 */
#include <jni.h>
