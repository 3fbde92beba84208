/* Stand-in for the native game libcocos2dcpp.so (engine and game, not rebuilt): each function
 * that the game's Java side calls writes its flag and value through android.util.Log, the flag
 * as the tag, and returns the value. */
#include <jni.h>

static jstring heard(JNIEnv *env, jstring flag, jstring value)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, flag, value);
    return value;
}

JNIEXPORT jstring JNICALL Java_com_selsaria_GameEmpireUniverse_mi_GameNotifyCenter_androidNotify(JNIEnv *env, jclass cls, jstring flag, jstring value)
{
    return heard(env, flag, value);
}

JNIEXPORT jstring JNICALL Java_com_selsaria_GameEmpireUniverse_mi_GameNotifyCenter_androidNotifyInput(JNIEnv *env, jclass cls, jstring flag, jstring value)
{
    return heard(env, flag, value);
}
