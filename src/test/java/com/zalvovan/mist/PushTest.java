/*
 * Tests the push path under Robolectric. Launching MainActivity starts a registration answer as a
 * service, which the tests run through GCMCustomIntentService by hand. They check that the ID or
 * error reaches MainActivity, that the ID is stored even with no live activity, and that a message
 * posts a notification opening MainActivity.
 */
package com.zalvovan.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private MainActivity activity;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Robolectric does not run started services by itself, so each intent is created and handled
	 * here, synchronously on the test thread.
	 */
	private void deliver(Intent intent) {
		Robolectric.buildIntentService(GCMCustomIntentService.class, intent).create().handleIntent();
	}

	private Intent message(String alert, boolean inGame) {
		// The RECEIVE action routes the intent to onMessage. The ingame extra is added only for
		// in-game pushes.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", alert);
		return inGame ? intent.putExtra("ingame", "1") : intent;
	}

	private Notification[] notifications() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
	}

	@Test
	public void firstLaunchRegistersAndTheAnswerReachesMainActivity() {
		// Launching has already started the registration answer as a service. Resolving it proves
		// the package routes it to GCMCustomIntentService.
		Intent answer = shadowOf(app).getNextStartedService();
		assertEquals(GCMCustomIntentService.class.getName(), app.getPackageManager().resolveService(answer, 0).serviceInfo.name);
		// Until the answer is handled, both the field and the getter hold the empty string.
		assertEquals("", activity.strRegistrationId);
		assertEquals("", activity.GetRegistrationId());
		// Launching starts a second service with the same action. Taking it here empties the queue
		// for the check at the end.
		assertEquals(answer.getAction(), shadowOf(app).getNextStartedService().getAction());

		deliver(answer);
		String id = answer.getStringExtra("registration_id");
		assertFalse(id.isEmpty());
		assertEquals(id, activity.strRegistrationId);
		assertEquals(id, activity.GetRegistrationId());
		// No further service start means handling the answer did not trigger another registration.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void anErrorAnswerReachesCheckError() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// Because log() ends each line with "\n", this matches the ERROR line followed directly by
		// the error ID line.
		assertTrue(MainActivityTest.log().contains("MainActivity: strRegistrationId ERROR\nMainActivity: SERVICE_NOT_AVAILABLE"));
		assertEquals("", activity.strRegistrationId);
	}

	@Test
	public void answersWithNoActivityInTheProcessAreKept() {
		// Clearing the static instance mimics a process with no live activity. The ID is still
		// stored, and the later error does not overwrite it, as the old activity's getter shows.
		ReflectionHelpers.setStaticField(MainActivity.class, "instance", null);
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "id-1"));
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("id-1", activity.GetRegistrationId());
	}

	@Test
	public void aMessagePostsANotificationThatOpensTheGame() {
		// The percent escapes decode as UTF-8 to the text asserted below, with "+" becoming a
		// space.
		deliver(message("%ED%91%B8%EC%8B%9C+ok", true));
		assertTrue(MainActivityTest.log().contains("GCMCustomIntentService: Alert: 푸시 ok"));
		Notification notification = notifications()[0];
		// The title is the app's label.
		assertEquals("Mist", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("푸시 ok", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent targets MainActivity, the package's launch activity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void onlyAnInGamePushLogsItsAlertAndAMalformedOneStaysRaw() {
		// A push without the ingame flag still posts a notification but logs no Alert line.
		deliver(message("%ED%91%B8%EC%8B%9C+ok", false));
		assertEquals(1, notifications().length);
		assertFalse(MainActivityTest.log().contains("Alert:"));

		// "%+o" is not a valid escape, so decoding fails and the alert is logged unchanged.
		deliver(message("100%+ok", true));
		assertTrue(MainActivityTest.log().contains("GCMCustomIntentService: Alert: 100%+ok"));
	}
}
