/*
 * Stand-in for the native library telmelia-native that TelmeLia.init loads. Its source is not in
 * this repository and no Java code calls into it, so it only answers the JVM's load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
