/*
 * Stand-in for the game's native library (the Cocos2d-x game itself is not rebuilt). Each native
 * method that the Java side declares prints one line saying what the game was told.
 */
#include <jni.h>
#include <stdio.h>

static void told(const char *what) {
    printf("[game] %s\n", what);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_BriteNo_ads_AdsManager_onCompleteRewardedVideo(JNIEnv *env, jobject self) {
    told("rewarded video completed: reward the player");
}

JNIEXPORT void JNICALL Java_com_BriteNo_PirateCatz_SocialManager_OnApplicationExit(JNIEnv *env, jobject self) {
    told("application left the front");
}

JNIEXPORT void JNICALL Java_com_BriteNo_PirateCatz_SocialManager_callExitScene(JNIEnv *env, jobject self) {
    told("run the exit scene");
}
