/*
 * Stand-in for the outside integrity (anti-tampering) SDK, which no registry serves: the one
 * instance keeps what it is handed and logs what it does; getCertValue is a SHA-256 digest of the
 * player ID given to run and the token.
 */
package nmss.app;

import android.app.Activity;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

public class NmssSa {
	private static final String TAG = "NmssSa";
	private static final NmssSa instance = new NmssSa();

	private Activity activity;
	private String playerId = "";

	public static NmssSa getInstObj() {
		return instance;
	}

	public void init(Activity activity, Object listener) {
		this.activity = activity;
		Log.i(TAG, "init " + activity.getPackageName());
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void run(String playerId) {
		this.playerId = playerId;
		Log.i(TAG, "run " + playerId);
	}

	public String getCertValue(String token) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((playerId + ":" + token).getBytes("UTF-8"));
			return String.format("%064x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void detectApkIntgError(boolean checkApk, boolean notify) {
		Log.i(TAG, "detectApkIntgError " + activity.getPackageName() + " " + checkApk + " " + notify);
	}
}
