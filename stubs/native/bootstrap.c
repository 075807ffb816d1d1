/* Stands in for the app's native core ("bootstrap"): every native method forwards to com.melleno.selene.nativecore.Bootstrap. */
#include <jni.h>

#define TARGET "com/melleno/selene/nativecore/Bootstrap"

/* FindClass from a native method uses the loader of the class that declared it, so the stand-in
   is found in the same class loader as the app (also inside a Robolectric sandbox). */
static jmethodID target(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, TARGET);
    if (*cls == NULL)
        return NULL;
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define CALL(kind, fail, name, sig, ...)                                     \
    jclass c;                                                               \
    jmethodID m = target(env, &c, name, sig);                               \
    if (m == NULL)                                                          \
        return fail;                                                        \
    return (*env)->CallStatic##kind##Method(env, c, m, ##__VA_ARGS__);

#define CALLV(name, sig, ...)                                               \
    jclass c;                                                               \
    jmethodID m = target(env, &c, name, sig);                               \
    if (m != NULL)                                                          \
        (*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__);

#define STR "Ljava/lang/String;"
#define OBJ "Ljava/lang/Object;"

/* ---- com.melleno.selene.CLogger ---- */
JNIEXPORT void JNICALL Java_com_melleno_selene_CLogger_CLog(JNIEnv *env, jclass k, jboolean adb, jint level, jint module, jstring line)
{ CALLV("CLog", "(ZII" STR ")V", adb, level, module, line) }

/* ---- com.melleno.selene.DispatchInterface ---- */
JNIEXPORT jbyteArray JNICALL Java_com_melleno_selene_DispatchInterface_execNative(JNIEnv *env, jobject self, jint callID, jstring fname, jbyteArray indata, jstring key)
{ CALL(Object, NULL, "execNative", "(" OBJ "I" STR "[B" STR ")[B", self, callID, fname, indata, key) }

/* ---- com.melleno.selene.PushToken ---- */
JNIEXPORT void JNICALL Java_com_melleno_selene_PushToken_pushSetId(JNIEnv *env, jclass k, jstring id)
{ CALLV("pushSetId", "(" STR ")V", id) }

/* ---- com.melleno.selene.CogKeyStore ---- */
JNIEXPORT jstring JNICALL Java_com_melleno_selene_CogKeyStore_generatePrivateKeySSL(JNIEnv *env, jclass k, jint size)
{ CALL(Object, NULL, "generatePrivateKeySSL", "(I)" STR, size) }

/* ---- com.melleno.selene.PluginManager ---- */
JNIEXPORT jboolean JNICALL Java_com_melleno_selene_PluginManager_registerPlugins(JNIEnv *env, jobject self, jstring json)
{ CALL(Boolean, JNI_FALSE, "registerPlugins", "(" OBJ STR ")Z", self, json) }

/* ---- com.melleno.selene.controls.BaseView ---- */
JNIEXPORT void JNICALL Java_com_melleno_selene_controls_BaseView_cancelCallback(JNIEnv *env, jobject self)
{ CALLV("cancelCallback", "(" OBJ ")V", self) }

JNIEXPORT void JNICALL Java_com_melleno_selene_controls_BaseView_successCallback(JNIEnv *env, jobject self, jstring result, jstring id)
{ CALLV("successCallback", "(" OBJ STR STR ")V", self, result, id) }

JNIEXPORT void JNICALL Java_com_melleno_selene_controls_BaseView_errorCallback(JNIEnv *env, jobject self, jstring result, jstring id)
{ CALLV("errorCallback", "(" OBJ STR STR ")V", self, result, id) }

/* ---- com.melleno.selene.controls.RestartRadioDialog ---- */
JNIEXPORT jboolean JNICALL Java_com_melleno_selene_controls_RestartRadioDialog_networkCallback(JNIEnv *env, jobject self)
{ CALL(Boolean, JNI_FALSE, "networkCallback", "(" OBJ ")Z", self) }

/* ---- com.melleno.selene.BackgroundService ---- */
JNIEXPORT void JNICALL Java_com_melleno_selene_BackgroundService_setRootedStatus(JNIEnv *env, jclass k, jint status)
{ CALLV("setRootedStatus", "(I)V", status) }

JNIEXPORT jboolean JNICALL Java_com_melleno_selene_BackgroundService_nativeBootstrapSvc(JNIEnv *env, jclass k)
{ CALL(Boolean, JNI_FALSE, "nativeBootstrapSvc", "()Z") }

JNIEXPORT void JNICALL Java_com_melleno_selene_BackgroundService_signalSvcStartedOnBootReqsBootstrap(JNIEnv *env, jclass k)
{ CALLV("signalSvcStartedOnBootReqsBootstrap", "()V") }

JNIEXPORT void JNICALL Java_com_melleno_selene_BackgroundService_sendUnexpSvcStartEventReqsBootstrap(JNIEnv *env, jclass k)
{ CALLV("sendUnexpSvcStartEventReqsBootstrap", "()V") }

JNIEXPORT void JNICALL Java_com_melleno_selene_BackgroundService_pushMsgReceived(JNIEnv *env, jclass k, jstring text)
{ CALLV("pushMsgReceived", "(" STR ")V", text) }

JNIEXPORT void JNICALL Java_com_melleno_selene_BackgroundService_signalSvcStartChecksReqsBootstrap(JNIEnv *env, jclass k, jstring desc)
{ CALLV("signalSvcStartChecksReqsBootstrap", "(" STR ")V", desc) }

JNIEXPORT void JNICALL Java_com_melleno_selene_BackgroundService_nativeShutdownSvc(JNIEnv *env, jclass k)
{ CALLV("nativeShutdownSvc", "()V") }

JNIEXPORT void JNICALL Java_com_melleno_selene_BackgroundService_gpsRefreshConfigReqsBootstrap(JNIEnv *env, jclass k)
{ CALLV("gpsRefreshConfigReqsBootstrap", "()V") }

/* ---- com.melleno.selene.CogAndroidHelper ---- */
JNIEXPORT jstring JNICALL Java_com_melleno_selene_CogAndroidHelper_getCriticalFailDirectory(JNIEnv *env, jclass k)
{ CALL(Object, NULL, "getCriticalFailDirectory", "()" STR) }

JNIEXPORT jboolean JNICALL Java_com_melleno_selene_CogAndroidHelper_svcPerformDataWipeFromAnyContext(JNIEnv *env, jclass k, jboolean fullRestart, jint level)
{ CALL(Boolean, JNI_FALSE, "svcPerformDataWipeFromAnyContext", "(ZI)Z", fullRestart, level) }

JNIEXPORT jboolean JNICALL Java_com_melleno_selene_CogAndroidHelper_nativeBootstrapApp(JNIEnv *env, jclass k)
{ CALL(Boolean, JNI_FALSE, "nativeBootstrapApp", "()Z") }

JNIEXPORT jstring JNICALL Java_com_melleno_selene_CogAndroidHelper_runNativeFuncWithOpts(JNIEnv *env, jclass k, jstring func, jstring args, jint opts)
{ CALL(Object, NULL, "runNativeFuncWithOpts", "(" STR STR "I)" STR, func, args, opts) }

JNIEXPORT jdouble JNICALL Java_com_melleno_selene_CogAndroidHelper_getCogTimeMilliseconds(JNIEnv *env, jclass k, jboolean lastResort)
{ CALL(Double, 0, "getCogTimeMilliseconds", "(Z)D", lastResort) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_runJSCallback(JNIEnv *env, jclass k, jstring id, jstring args)
{ CALLV("runJSCallback", "(" STR STR ")V", id, args) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_triggerTrimMemory(JNIEnv *env, jclass k)
{ CALLV("triggerTrimMemory", "()V") }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_signalTimingChecksFromAnyContext(JNIEnv *env, jclass k, jboolean nativeOnly, jstring extra, jint reason)
{ CALLV("signalTimingChecksFromAnyContext", "(Z" STR "I)V", nativeOnly, extra, reason) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_sendRestartMessage(JNIEnv *env, jclass k)
{ CALLV("sendRestartMessage", "()V") }

JNIEXPORT jbyteArray JNICALL Java_com_melleno_selene_CogAndroidHelper_GenerateIndexHtml(JNIEnv *env, jclass k, jstring url)
{ CALL(Object, NULL, "GenerateIndexHtml", "(" STR ")[B", url) }

JNIEXPORT jstring JNICALL Java_com_melleno_selene_CogAndroidHelper_getEncodingTypeFromUrl(JNIEnv *env, jclass k, jstring url)
{ CALL(Object, NULL, "getEncodingTypeFromUrl", "(" STR ")" STR, url) }

JNIEXPORT jstring JNICALL Java_com_melleno_selene_CogAndroidHelper_getMimeTypeFromUrl(JNIEnv *env, jclass k, jstring url)
{ CALL(Object, NULL, "getMimeTypeFromUrl", "(" STR ")" STR, url) }

JNIEXPORT jbyteArray JNICALL Java_com_melleno_selene_CogAndroidHelper_LoadTextFileRel(JNIEnv *env, jclass k, jstring url)
{ CALL(Object, NULL, "LoadTextFileRel", "(" STR ")[B", url) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_appCloseRequestFromAnyContext(JNIEnv *env, jclass k, jint code)
{ CALLV("appCloseRequestFromAnyContext", "(I)V", code) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_addUpload(JNIEnv *env, jclass k, jstring type, jint xres, jstring yres, jstring taskuuid, jint bitrate, jstring id, jstring description, jint datasize, jstring uploadurl, jboolean stream, jboolean aws)
{ CALLV("addUpload", "(" STR "I" STR STR "I" STR STR "I" STR "ZZ)V", type, xres, yres, taskuuid, bitrate, id, description, datasize, uploadurl, stream, aws) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_svcTimeChangedFromAnyContext(JNIEnv *env, jclass k, jint mins)
{ CALLV("svcTimeChangedFromAnyContext", "(I)V", mins) }

JNIEXPORT jstring JNICALL Java_com_melleno_selene_CogAndroidHelper_runDefaultPackage(JNIEnv *env, jclass k)
{ CALL(Object, NULL, "runDefaultPackage", "()" STR) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_registerPlatformFunction(JNIEnv *env, jclass k, jstring name, jstring desc, jboolean sync, jboolean app, jboolean svc)
{ CALLV("registerPlatformFunction", "(" STR STR "ZZZ)V", name, desc, sync, app, svc) }

JNIEXPORT void JNICALL Java_com_melleno_selene_CogAndroidHelper_setClassLoader(JNIEnv *env, jclass k)
{ CALLV("setClassLoader", "()V") }
