/*
 * STAND-IN for the photo-filter library's native pixel work (the library is not served): JNI
 * functions of com.zomato.photofilters.imageprocessors.NativeImageProcessor, changing ARGB pixels
 * in place. Built into libNativeImageProcessor.so by android-build.sh.
 */
#include <jni.h>

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
}

/* Runs body on the channels r, g, b of every pixel, keeping alpha and clamping to 0..255. */
#define FOR_EACH_PIXEL(body)                                                   \
    jint n = width * height;                                                   \
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);                 \
    for (jint i = 0; i < n; i++) {                                             \
        unsigned int c = (unsigned int) px[i];                                 \
        float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;         \
        body                                                                   \
        px[i] = (jint) ((c & 0xff000000u) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b)); \
    }                                                                          \
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doBrightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint value, jint width, jint height) {
    FOR_EACH_PIXEL(r += value; g += value; b += value;)
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doContrast(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat contrast, jint width, jint height) {
    FOR_EACH_PIXEL(r = (r - 128) * contrast + 128; g = (g - 128) * contrast + 128; b = (b - 128) * contrast + 128;)
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doSaturation(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat level, jint width, jint height) {
    FOR_EACH_PIXEL(float grey = 0.299f * r + 0.587f * g + 0.114f * b;
                   r = grey + (r - grey) * level; g = grey + (g - grey) * level; b = grey + (b - grey) * level;)
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doColorOverlay(
        JNIEnv *env, jclass cls, jintArray pixels, jint depth, jfloat red, jfloat green, jfloat blue,
        jint width, jint height) {
    FOR_EACH_PIXEL(r += depth * red; g += depth * green; b += depth * blue;)
}
