/*
 * Drives the lock screen through Robolectric from the screen events that start it to the ways it
 * ends. Before each test, MainActivity is set up and the LockBroadcast watcher it starts is
 * created and started. screenEvent broadcasts an intent, drains the main looper and returns the
 * service intent the watcher started, if any, and lockScreen feeds that intent to a created
 * LockService. shown reads the window manager's added views to tell whether the overlay is up.
 * drag feeds touch events to the ring so the tests can check the release outcomes and the handling
 * of a phone state change.
 */
package com.quarolor.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Its shadow sets the carrier name and the call state that LockService reads.
	 */
	TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	/** The app's start: MainActivity starts the watcher. */
	@Before
	public void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The watcher has to be created and started before any screen broadcast, because the tests
		// rely on it to start LockService.
		Robolectric.buildService(LockBroadcast.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	/**
	 * The broadcast is only delivered once the main looper runs, so it is drained before the queue
	 * is read. getNextStartedService pops one intent and gives null when nothing was started,
	 * which the running-service case relies on.
	 */
	Intent screenEvent(String action) {
		app.sendBroadcast(new Intent(action));
		idle();
		return shadowOf(app).getNextStartedService();
	}

	ServiceController<LockService> lockScreen() {
		// Only onCreate runs here, not onStartCommand, so the overlay comes from creation alone.
		return Robolectric.buildService(LockService.class, screenEvent(Intent.ACTION_SCREEN_OFF)).create();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean shown(LockService lock) {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The overlay counts as shown only while its root view is among the views added to the
		// window manager, so removing it makes this false.
		return wm.getViews().contains(lock.mainLayout);
	}

	static void touch(View view, int action, float y) {
		// The x stays at 10 and both times are 0; only the action and y vary.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	/** Drags the ring from y = 10 to the given y and releases it there; returns its top before. */
	static int drag(View ring, float y) {
		int top = ((AbsoluteLayout.LayoutParams) ring.getLayoutParams()).y;
		touch(ring, MotionEvent.ACTION_DOWN, 10);
		touch(ring, MotionEvent.ACTION_MOVE, y);
		// The ring follows the finger by the move delta, so dragging to -300 from 10 shifts its
		// top by -310.
		assertEquals(top + (int) y - 10, ((AbsoluteLayout.LayoutParams) ring.getLayoutParams()).y);
		// Runs whatever the move posted before the release arrives.
		idle();
		touch(ring, MotionEvent.ACTION_UP, y);
		return top;
	}

	@Test
	public void screenOffAndOnStartTheLockScreenUnlessItRuns() {
		assertEquals(LockService.class.getName(), screenEvent(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());
		assertEquals(LockService.class.getName(), screenEvent(Intent.ACTION_SCREEN_ON).getComponent().getClassName());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LockService.class);
		// Once the activity manager lists LockService as running, the watcher starts nothing on
		// screen-off.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		assertNull(screenEvent(Intent.ACTION_SCREEN_OFF));
	}

	@Test
	public void lockScreenShowsCarrierTimeDateAndRing() throws Exception {
		shadowOf(phone).setNetworkOperatorName("Carrier");
		// Both values are set before the service is created, so its onCreate reads them.
		prefs.edit().putString("text.value", "Lock").commit();
		ServiceController<LockService> controller = lockScreen();
		LockService lock = controller.get();

		assertTrue(shown(lock));
		// The keyguard is disabled while the overlay is up.
		assertFalse(shadowOf(lock.keyguardLock).isEnabled());
		assertEquals("Carrier", ((TextView) lock.mainLayout.findViewById(R.id.netNameTxt)).getText().toString());
		// The hour may have one or two digits, the minutes always two.
		assertTrue(lock.time.getText().toString().matches("\\d{1,2}:\\d\\d"));
		assertEquals(new SimpleDateFormat("EEE, MMMM dd, yyyy").format(new Date()), lock.date.getText().toString());
		assertEquals("Lock", lock.ring.text);
		Notification notification = shadowOf(lock).getLastForegroundNotification();
		assertEquals("Click to change options", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		lock.time.setText("");
		// Polls for up to 50 × 100 ms, about 5 s, and drains the looper each time so the timer
		// thread's posted update can land.
		for (int i = 0; i < 50 && lock.time.length() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		assertNotEquals(0, lock.time.length());
		Thread timer = lock.timeAndDate;
		controller.destroy();
		assertFalse(shown(lock));
		// Destroying the service must also end the time thread, within 1 s.
		timer.join(1000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void ringReleasedInTheUpperHalfUnlocks() {
		LockService lock = lockScreen().get();
		drag(lock.ring, -300);
		// Unlocking is delayed: the overlay stays until the looper clock moves on 2 s.
		assertTrue(shown(lock));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(shown(lock));
		assertTrue(shadowOf(lock).isStoppedBySelf());
	}

	@Test
	public void ringReleasedInTheLowerHalfSlidesBack() {
		LockService lock = lockScreen().get();
		// A 30-pixel rise keeps the release in the lower half, so the ring returns to its earlier
		// top instead of unlocking.
		int top = drag(lock.ring, -20);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shown(lock));
		assertFalse(shadowOf(lock).isStoppedBySelf());
		assertEquals(top, ((AbsoluteLayout.LayoutParams) lock.ring.getLayoutParams()).y);
	}

	@Test
	public void callRemovesTheLockScreenAndIdleKeepsIt() {
		LockService lock = lockScreen().get();
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		// With the call state still idle, a phone state broadcast leaves the lock screen in place.
		idle();
		assertTrue(shown(lock));
		assertFalse(shadowOf(lock).isStoppedBySelf());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		idle();
		assertFalse(shown(lock));
		assertTrue(shadowOf(lock).isStoppedBySelf());
	}

	@Test
	public void dateTapOpensTheWallpaperChooser() {
		// Android gives each service a context of its own, which android:onClick="clic" resolves to;
		// Robolectric's would be the application's.
		ServiceController<LockService> controller = Robolectric.buildService(LockService.class,
				screenEvent(Intent.ACTION_SCREEN_OFF));
		Context own = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
		ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ClassParameter.from(Context.class, controller.get()));
		// The configuration context's outer context is the service, and it becomes the service's
		// base before create, so onClick handlers in the inflated layout resolve on LockService.
		ReflectionHelpers.setField(controller.get(), "mBase", own);
		LockService lock = controller.create().get();
		lock.date.performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SET_WALLPAPER, chooser.getAction());
		// The new-task flag is needed to start an activity from a service context.
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		shadowOf(app).checkActivities(true);
		lock.date.performClick();
		// With activity checking on, no activity resolves the chooser, so the second tap starts
		// nothing and does not throw.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
