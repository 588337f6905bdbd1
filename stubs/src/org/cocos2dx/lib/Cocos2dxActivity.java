/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here). It loads the game's
 * native library named by the activity's android.app.lib_name meta-data, shows the view that
 * onCreateView builds, and hands activity results to the engine, which only logs them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        try {
            Bundle metaData = getPackageManager()
                    .getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        setContentView(onCreateView());
    }

    /**
     * Builds a bare view with no renderer, unlike the engine's, which attaches a Cocos2dxRenderer.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Cocos2dxActivity", "activity result " + requestCode + " reached the engine");
    }
}
