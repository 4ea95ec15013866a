/*
 * Tests MainActivity under Robolectric, launching a fresh activity before each test. Through
 * captured log lines, shadow toasts, the clipboard and shadow permission requests, it checks the
 * integrity SDK, push registration, the player view and lifecycle forwarding. It also covers
 * Facebook app events and the GET_ACCOUNTS permission states 0, 1 and 2. Most assertions search
 * exact "tag: message" text, so changing a log line in the code under test breaks them.
 */
package com.zalvovan.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.LoggingBehavior;
import com.facebook.Settings;
import com.unity3d.player.UnityPlayer;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * setup() runs the activity to resumed, so resume-time log lines already exist when each test
	 * body starts. The static instance is read afterwards because the game's scripts reach the
	 * activity that way.
	 */
	@Before
	public void launch() {
		Settings.setIsDebugEnabled(true);
		Settings.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = MainActivity.getAndroidJavaObject();
	}

	/**
	 * Joins every captured line as "tag: msg\n" into one searchable string. The newline lets a
	 * test match two consecutive lines, as PushTest does.
	 */
	static String log() {
		return ShadowLog.getLogs().stream().map(item -> item.tag + ": " + item.msg + "\n").collect(Collectors.joining());
	}

	@Test
	public void launchSetsUpIntegrityPushAndPlayerView() {
		assertEquals(controller.get(), activity);
		assertTrue(log().contains("NmssSa: init com.zalvovan.mist"));
		assertTrue(log().contains("GCMRegistrar: register 252678190136"));
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
	}

	@Test
	public void lifecycleReachesSessionIntegrityAndPush() {
		// The activity is paused, stopped, handed an activity result, then destroyed. The loop
		// below checks each expected line for presence only, not order.
		controller.pause().stop();
		activity.onActivityResult(7, -1, new Intent());
		controller.destroy();
		String log = log();
		for (String line : new String[] {"Session: onResume", "NmssSa: onResume", "Session: onPause", "NmssSa: onPause",
				"UnityPlayer: pause", "Session: onStop", "Session: onActivityResult 7 -1", "GCMRegistrar: onDestroy",
				"UnityPlayer: quit"}) {
			assertTrue(line, log.contains(line));
		}
	}

	@Test
	public void facebookEventsAreLoggedWithValueAndParameters() {
		activity.OnFacebookEvent("e0");
		activity.OnFacebookEvent_Float("e1", 1.5f);
		activity.OnFacebookEvent_Float1Dic("e2", 2f, "k1", "v1");
		activity.OnFacebookEvent_1Dic("e3", "k1", "v1");
		activity.OnFacebookEvent_Float2Dic("e4", 4f, "k1", "v1", "k2", "v2");
		activity.OnFacebookEvent_Float3Dic("e5", 5f, "k1", "v1", "k2", "v2", "k3", "v3");
		// Strips the timestamp and UI fields the SDK adds to each event's JSON, so the remaining
		// text is fixed and comparable.
		String events = log().replaceAll(",\"_logTime\":\\d+,\"_ui\":\"MainActivity\"", "");
		// Integral values print without a fraction, e.g. 2f appears as "_valueToSum":2, while 1.5f
		// stays 1.5. Dictionary pairs follow in the order they were passed.
		for (String event : new String[] {"\"e0\"}", "\"e1\",\"_valueToSum\":1.5}", "\"e2\",\"_valueToSum\":2,\"k1\":\"v1\"}",
				"\"e3\",\"k1\":\"v1\"}", "\"e4\",\"_valueToSum\":4,\"k1\":\"v1\",\"k2\":\"v2\"}",
				"\"e5\",\"_valueToSum\":5,\"k1\":\"v1\",\"k2\":\"v2\",\"k3\":\"v3\"}"}) {
			assertTrue(event, events.contains("Created app event '{\"_eventName\":" + event));
		}
	}

	@Test
	public void facebookRefusesAnInvalidEventName() {
		// A space and "!" make the name invalid, so the test expects a refusal line rather than a
		// created event.
		activity.OnFacebookEvent("not valid!");
		assertTrue(log(), log().contains("Invalid app event name or parameter"));
	}

	@Test
	public void onRunPassesAValidIdAndRefusesNullAndEmpty() {
		MainActivity.OnRun("P-1001");
		assertTrue(log().contains("NmssSa: run P-1001"));
		// Clearing drops the "run" line above, so the count below covers only the null and empty
		// calls.
		ShadowLog.clear();
		MainActivity.OnRun(null);
		MainActivity.OnRun("");
		// Two refusal lines split the log into three pieces, so a length of 3 means exactly two
		// "Invalid PlayerID" lines.
		assertEquals(3, log().split("OnRun : Invalid PlayerID").length);
		assertFalse(log().contains("NmssSa: run"));
	}

	@Test
	public void copyStringFillsClipboardThenToasts() {
		MainActivity.CopyString_OnClipBoard("coupon-42", "Copied");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("coupon-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popSystemMsgShowsAToast() {
		MainActivity.Pop_SystemMsg("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void integrityServiceAnswersCertValueAndApkCheck() {
		MainActivity.OnRun("P-1001");
		// OnRun first sets the player ID the value is derived from; the same ID with different
		// tokens must give different values.
		assertNotEquals(activity.GetCertValue("token-a"), activity.GetCertValue("token-b"));
		activity.DetectApkIntgError();
		// The two trues are the checkApk and notify arguments MainActivity passes.
		assertTrue(log().contains("NmssSa: detectApkIntgError com.zalvovan.mist true true"));
	}

	@Test
	public void requestPermissionWhenGrantedIsOne() {
		// With the permission already granted, requestPermission sets state 1 and sends no
		// request.
		shadowOf(activity.getApplication()).grantPermissions(GET_ACCOUNTS);
		activity.requestPermission();
		assertEquals(1, activity.GetPermissionState());
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void requestPermissionAsksAndWaitsForTheResult() {
		activity.requestPermission();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(GET_ACCOUNTS, request.requestedPermissions[0]);
		assertEquals(0, activity.GetPermissionState());
		// Without a rationale flag no toast is shown, and the state stays 0 until a result
		// arrives.
		assertNull(ShadowToast.getTextOfLatestToast());

		// Returning the same request code with grant result 0 (PERMISSION_GRANTED) moves the state
		// from 0 to 1.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
		assertEquals(1, activity.GetPermissionState());
	}

	@Test
	public void requestPermissionShowsTheRationaleBeforeAsking() {
		activity.SetRationaleDeniedString("Why", "Denied");
		// With a rationale required, the rationale text is toasted and the request is still sent,
		// leaving the state at 0.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(GET_ACCOUNTS, true);
		activity.requestPermission();
		assertEquals("Why", ShadowToast.getTextOfLatestToast());
		assertEquals(GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(0, activity.GetPermissionState());
	}

	@Test
	public void permissionResultDeniedOrUnknownCodeIsTwo() {
		activity.SetRationaleDeniedString("Why", "Denied");
		// A result of -1 (PERMISSION_DENIED) sets state 2 and toasts the denied text.
		activity.onRequestPermissionsResult(1234, new String[] {GET_ACCOUNTS}, new int[] {-1});
		assertEquals(2, activity.GetPermissionState());
		assertEquals("Denied", ShadowToast.getTextOfLatestToast());

		// Neither 1234 nor 99 is the code requestPermission uses. Even with a granted result, an
		// unknown code is expected to leave state 2.
		activity.onRequestPermissionsResult(1234, new String[] {GET_ACCOUNTS}, new int[] {0});
		activity.onRequestPermissionsResult(99, new String[] {GET_ACCOUNTS}, new int[] {0});
		assertEquals(2, activity.GetPermissionState());
	}
}
