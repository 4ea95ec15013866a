/*
 * Stand-in for the maker's player session and its sign-in service, which is not rebuilt here:
 * the one instance logs the lifecycle calls and activity results it is handed.
 */
package net.zalvovan;

import android.content.Intent;

public class Session {
	private static final String TAG = "Session";
	private static final Session instance = new Session();

	public static Session getInstance() {
		return instance;
	}

	public void onResume() {
		Log.v(TAG, "onResume");
	}

	public void onPause() {
		Log.v(TAG, "onPause");
	}

	public void onStop() {
		Log.v(TAG, "onStop");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
