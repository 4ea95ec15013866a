/*
 * Boots MainActivity under Robolectric the way a launcher would and prints its package and the
 * first child of its content view. It then makes the calls the game's scripts make through the
 * static instance and prints what they return, so the console output traces the whole path.
 */
package com.zalvovan.mist;

import android.view.ViewGroup;

import com.facebook.LoggingBehavior;
import com.facebook.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android (here Robolectric) launches MainActivity as the launcher does, then the
 * game's scripts make a few of their calls. Run it with: mvn -B test -Dtest=GameScriptsExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptsExample {
	@Test
	public void launchAndCall() {
		// Sends android.util.Log output to stdout, so the activity's and the SDKs' log lines
		// appear in the run.
		ShadowLog.stream = System.out;
		// Debug mode plus APP_EVENTS logging makes the Facebook SDK log each app event it creates.
		Settings.setIsDebugEnabled(true);
		Settings.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		// setup() drives create, start, postCreate, resume and visible, so the activity is fully
		// on screen before any script call.
		MainActivity launched = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Launched " + launched.getPackageName() + ", screen: "
				+ ((ViewGroup) launched.findViewById(android.R.id.content)).getChildAt(0));

		// Scripts reach the activity through this static getter, not the controller's reference.
		// MainActivityTest checks that both are the same object.
		MainActivity game = MainActivity.getAndroidJavaObject();
		game.OnFacebookEvent_Float1Dic("level_clear", 3f, "stage", "1-2");
		MainActivity.OnRun("P-1001");
		System.out.println("GetCertValue: " + game.GetCertValue("token-1"));
		System.out.println("GetRegistrationId: " + game.GetRegistrationId());
		MainActivity.CopyString_OnClipBoard("coupon-42", "Copied");
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		// GET_ACCOUNTS is not granted here, so the request stays pending and the printed state is
		// the waiting value 0 that MainActivityTest expects.
		game.requestPermission();
		System.out.println("GetPermissionState: " + game.GetPermissionState());
	}
}
