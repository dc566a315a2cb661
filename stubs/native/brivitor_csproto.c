/*
 * Stand-in for the Brivitor cloud-play native library libbrivitor_csproto (the cloud player that
 * connects to a remote device, decodes its stream and sends input), which is not available. There
 * is no remote device here: set-up calls do nothing, every connection attempt fails and play
 * returns PLAYING_SERVICE_INIT_ERROR (16386), so no session starts and no play time is granted.
 * It computes no hidden value.
 */
#include <jni.h>

#define PLAYING_SERVICE_INIT_ERROR 16386

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_onInit(JNIEnv *env, jclass cls, jstring licence, jstring dns)
{
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_updateLoginData(JNIEnv *env, jclass cls, jint userId, jstring name, jstring session)
{
}

JNIEXPORT jint JNICALL
Java_com_gc_brivitor_Player_updatePadList(JNIEnv *env, jclass cls, jstring padList)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_RequestControlGrant(JNIEnv *env, jclass cls, jstring padCode, jboolean grant)
{
}

JNIEXPORT jint JNICALL
Java_com_gc_brivitor_Player_connectControlTest(JNIEnv *env, jclass cls, jstring address, jint port)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_gc_brivitor_Player_telnet(JNIEnv *env, jclass cls, jstring address, jint port)
{
    return -1;
}

JNIEXPORT jstring JNICALL
Java_com_gc_brivitor_Player_getErrMsg(JNIEnv *env, jclass cls, jint code)
{
    return (*env)->NewStringUTF(env, "no cloud-play service (stand-in)");
}

JNIEXPORT jint JNICALL
Java_com_gc_brivitor_Player_play(JNIEnv *env, jobject self, jstring padCode, jstring session, jint width,
                                 jint height, jint playType, jint playFlags, jboolean flag)
{
    return PLAYING_SERVICE_INIT_ERROR;
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_stop(JNIEnv *env, jobject self, jstring padCode)
{
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_setPlayType(JNIEnv *env, jobject self, jstring padCode, jint playType)
{
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_setupPlay(JNIEnv *env, jobject self, jstring padCode, jint quality, jint autoChange)
{
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_sendKeyEvent(JNIEnv *env, jobject self, jstring padCode, jint keyType, jint keyCode)
{
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_sendCharEvent(JNIEnv *env, jobject self, jstring padCode, jint type, jstring text, jint length)
{
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_sendPadTouchEvent(JNIEnv *env, jobject self, jstring padCode, jint touchType, jint touchId,
                                              jintArray xs, jintArray ys, jfloatArray pressures)
{
}

JNIEXPORT void JNICALL
Java_com_gc_brivitor_Player_showLog(JNIEnv *env, jobject self, jstring text)
{
}
