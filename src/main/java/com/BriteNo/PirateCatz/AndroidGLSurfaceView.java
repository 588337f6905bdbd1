/*
 * Cocos2d-x GL surface view that logs back-key presses and otherwise leaves key handling to the
 * parent view.
 */
package com.BriteNo.PirateCatz;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;


class AndroidGLSurfaceView extends Cocos2dxGLSurfaceView{
	
	public AndroidGLSurfaceView  (Context context){
		super(context);
	}
	
	/**
	 * Logs the back key before passing the event on.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("PirateCatz","back Key pressed");
		}
		// The parent's result is always returned, so the back key still reaches normal handling
		// after logging.
		return super.onKeyDown(keyCode, event);
	}

}
