/*
 * Stand-in for the Cocos2d-x engine's GL view (no renderer runs here). The back key goes on to the
 * game, as the engine's view does; this stand-in only logs it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is logged and consumed; the engine's view queues it to the renderer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("Cocos2dxGLSurfaceView", "back key passed to the game");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
