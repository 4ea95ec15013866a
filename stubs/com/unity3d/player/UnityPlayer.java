/*
 * Stand-in for the Unity engine's player view, which is not rebuilt here: a view of one solid
 * colour that logs the pause, resume and quit it is handed.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(0xFF1B5E20);
		setFocusable(true);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}
}
