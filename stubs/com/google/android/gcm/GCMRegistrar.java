/*
 * Stand-in for the GCM client library and Google's push service, which can't be had here:
 * register makes a registration ID for this app and sender and delivers it to the app's push
 * service as the registration answer, which stores it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String senders = String.join(",", senderIds);
		String regId = UUID.randomUUID().toString();
		Log.i(TAG, "register " + senders + " -> " + regId);
		context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
				.setPackage(context.getPackageName()).putExtra("registration_id", regId));
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).apply();
	}

	public static void onDestroy(Context context) {
		Log.i(TAG, "onDestroy");
	}
}
