/*
 * Stand-in for the promoter SDK's native library libSinaAppPromoter, which is not available.
 * getEpStr is meant to sign a query string; this stand-in computes no hidden value and returns
 * the string it is given unchanged.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_sina_game_promoterso_EpUtils_getEpStr(JNIEnv *env, jclass cls, jobject context, jstring s)
{
    return s;
}
