/*
 * Stand-in for Cocos2d-x's plugin wrapper. No plugin is loaded here, so none takes an activity
 * result and the lifecycle calls have nothing to forward.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

public class PluginWrapper {
    public static void init(Activity activity) {
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }

    /** Answers whether a plugin took the result. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false; the library's wrapper asks its registered plugin listeners.
        return false;
    }
}
