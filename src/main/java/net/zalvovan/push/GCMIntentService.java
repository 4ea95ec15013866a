/*
 * Handles the push service's callbacks: a message's alert text is URL-decoded and posted as a
 * status-bar notification that clears when tapped and opens the app's launch activity.
 * Registration and error callbacks only log their ID. isInGamePush reads the ingame extra as a
 * flag.
 */
package net.zalvovan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLDecoder;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * <p>Push service base: every message becomes a status-bar notification that opens the game.</p>
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";

	/**
	 * The game's push server sets ingame=1 on messages sent from in-game.
	 */
	protected boolean isInGamePush(Intent intent) {
		// Calling equals on the literal means a missing extra (null) gives false instead of
		// throwing, and only the exact string "1" counts.
		return "1".equals(intent.getStringExtra("ingame"));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String alert = intent.getStringExtra("alert");
		// If decoding throws, for example on "100%+ok" where "%+o" is not a valid escape, the
		// exception is swallowed and the raw text is shown. On success "+" becomes a space and %XX
		// runs become UTF-8 characters.
		try {
			alert = URLDecoder.decode(alert, "UTF-8");
		} catch (Exception e) {
		}

		// The notification opens this same package's launch intent. Request code 0 with
		// FLAG_UPDATE_CURRENT reuses one PendingIntent, and FLAG_IMMUTABLE stops others from
		// filling in its intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The fixed notification id 0 means each new message replaces the previous notification
		// rather than adding another.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(alert)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered " + registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "onError " + errorId);
	}
}
