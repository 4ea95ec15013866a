/*
 * Extends the push intent service so that alerts from in-game pushes are logged after
 * URL-decoding. Registration ids and registration errors are forwarded to the running MainActivity
 * through its static accessor, but only when one has been created.
 */
package com.zalvovan.mist;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLDecoder;

import net.zalvovan.push.GCMIntentService;

public class GCMCustomIntentService extends GCMIntentService {
	private static final String TAG = "GCMCustomIntentService";

	/**
	 * Returns the UTF-8 URL-decoded form of sz, so "a%20b" becomes "a b". If decoding throws, sz
	 * is returned unchanged.
	 */
	private String decodeString(String sz) {
		String szResult = sz;
		try {
			// UTF-8 encoding
			szResult = URLDecoder.decode(sz, "UTF-8");
		} catch (Exception e) {
		}

		return szResult;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// The base handling runs first. The alert is then only logged, and only when isInGamePush
		// accepts the intent.
		super.onMessage(context, intent);

		// check if this message is from in-game or not
		if(isInGamePush(intent)) {
			Log.i(TAG, "On Message");
			String szAlert = intent.getExtras().getString("alert");
			Log.i(TAG, "Alert: "+decodeString(szAlert));
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("registrationId", registrationId);
		
		super.onRegistered(context, registrationId);
		
		// The id is handed to the activity only if one exists. Otherwise it is not passed on here.
		if(MainActivity.getAndroidJavaObject() != null)
			MainActivity.getAndroidJavaObject().SetRegistrationId(registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		super.onError(context, errorId);
		
		if(MainActivity.getAndroidJavaObject() != null)
			MainActivity.getAndroidJavaObject().CheckError(errorId);
	}
}
