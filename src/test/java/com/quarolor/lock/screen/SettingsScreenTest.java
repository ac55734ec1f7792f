/*
 * Checks that MainActivity's settings screen restores, saves and acts on its preferences. Each
 * open() call builds a fresh activity through its whole setup, which reads the shared preferences
 * again, so a second open() shows what the first one stored. The tests cover the lock switch, the
 * ring's text, angles and size, the thumbnail strip with the background it picks, and the rating
 * prompt on back. Keys such as start.angel and end.angel are used exactly as the code spells them.
 */
package com.quarolor.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static int resId(View view) {
		// Returns the drawable resource the view's background was made from, which is how the
		// border and wallpaper are identified.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensWithStoredSettingsAndStartsTheWatcher() {
		// These stored values must come back in the views and on the ring once the activity opens.
		prefs.edit().putBoolean("lock.screen.show", false).putInt("start.angel", 10).putInt("end.angel", 90)
				.putFloat("text.size", 30f).putString("text.value", "Hello").putInt("background.image.id", 2).commit();
		MainActivity activity = open();

		assertFalse(((CompoundButton) activity.findViewById(R.id.enableCheckBox)).isChecked());
		assertEquals("Hello", activity.ring.text);
		assertEquals(10, activity.ring.startAngel);
		assertEquals(90, activity.ring.endAngel);
		assertEquals(30f, activity.ring.textSize, 0);
		assertSame(activity.ring, ((LinearLayout) activity.findViewById(R.id.mainLayout)).getChildAt(0));
		// The start bar holds the angle plus 180, so a stored 10 shows as 190, while the end bar
		// holds the angle unchanged.
		assertEquals(190, activity.start.getProgress());
		assertEquals(90, activity.end.getProgress());
		assertEquals(30, activity.textSizeSeekBar.getProgress());
		assertEquals("Hello", activity.text.getText().toString());
		LinearLayout strip = activity.findViewById(R.id.backImagesLayout);
		// There are 11 thumbnails, and only the stored index, 2, gets the border; the others, such
		// as child 5, have no background.
		assertEquals(11, strip.getChildCount());
		assertEquals(R.drawable.img_border, resId(strip.getChildAt(2)));
		assertNull(strip.getChildAt(5).getBackground());
		// Index n picks the wallpaper numbered n + 1, so index 2 gives htc_wall3 and index 7 gives
		// htc_wall8.
		assertEquals(R.drawable.htc_wall3, resId(activity.activityMainLayout));
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		Animation pulse = activity.findViewById(R.id.warningTxt).getAnimation();
		assertEquals(Animation.INFINITE, pulse.getRepeatCount());
		// The warning and advice texts share a single infinitely repeating animation instance.
		assertSame(pulse, activity.findViewById(R.id.adviceTxt).getAnimation());
		assertEquals(LockBroadcast.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void switchIsStoredRestoredAndTurnsTheLockScreenOff() {
		MainActivity activity = open();
		CompoundButton lockSwitch = activity.findViewById(R.id.enableCheckBox);
		assertTrue(lockSwitch.isChecked());
		// The watcher is created so that a screen-off event reaches it, and it is not started.
		Robolectric.buildService(LockBroadcast.class, shadowOf(app).getNextStartedService()).create();

		lockSwitch.performClick();

		assertFalse(prefs.getBoolean("lock.screen.show", true));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// With the switch off, screen-off no longer starts the lock screen.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(((CompoundButton) open().findViewById(R.id.enableCheckBox)).isChecked());
	}

	@Test
	public void typedTextIsStoredOnTheRingAndRestored() {
		MainActivity activity = open();
		// Setting the text is enough to store it and pass it to the ring; no other event is
		// needed.
		activity.text.setText("Ring");

		assertEquals("Ring", prefs.getString("text.value", null));
		assertEquals("Ring", activity.ring.text);
		MainActivity reopened = open();
		assertEquals("Ring", reopened.text.getText().toString());
		assertEquals("Ring", reopened.ring.text);
	}

	@Test
	public void barMovesStoreAllRingValuesAndAreRestored() {
		MainActivity activity = open();
		// With no stored start angle, the bar opens at 153, which is an angle of -27.
		assertEquals(153, activity.start.getProgress());
		activity.text.setText("abc");

		activity.start.setProgress(200);
		assertEquals(20, prefs.getInt("start.angel", 0));
		// Moving one bar stores every ring value, so the end bar's unmoved 67 is written too.
		assertEquals(67, prefs.getInt("end.angel", 0));
		activity.end.setProgress(120);
		activity.textSizeSeekBar.setProgress(40);

		assertEquals(20, activity.ring.startAngel);
		assertEquals(120, activity.ring.endAngel);
		assertEquals(40f, prefs.getFloat("text.size", 0), 0);
		assertEquals(40f, activity.ring.textSize, 0);
		assertEquals("abc", prefs.getString("text.value", null));
		MainActivity reopened = open();
		assertEquals(200, reopened.start.getProgress());
		assertEquals(120, reopened.end.getProgress());
		assertEquals(40, reopened.textSizeSeekBar.getProgress());
	}

	@Test
	public void thumbnailTapMovesTheBorderKeepsTheScrollAndReachesTheLockScreen() {
		MainActivity activity = open();
		LinearLayout strip = activity.findViewById(R.id.backImagesLayout);
		// MyScrollView puts back the position given through setScrollXY after each layout. The
		// scroll of 100 must therefore survive the relayout that the border change causes.
		activity.backImagesScroll.scrollTo(100, 0);

		strip.getChildAt(7).performClick();
		// Draining the looper lets that layout run before the scroll is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(R.drawable.img_border, resId(strip.getChildAt(7)));
		assertNotEquals(R.drawable.img_border, resId(strip.getChildAt(5)));
		assertEquals(R.drawable.htc_wall8, resId(activity.activityMainLayout));
		assertEquals(7, prefs.getInt("background.image.id", 0));
		assertEquals(100, activity.backImagesScroll.getScrollX());
		// A LockService created without an intent reads the same stored index and shows the chosen
		// wallpaper.
		LockService lock = Robolectric.buildService(LockService.class).create().get();
		assertEquals(R.drawable.htc_wall8, resId(lock.mainLayout.findViewById(R.id.lockMainLayout)));
	}

	@Test
	public void backShowsTheRatingPromptOnlyOnceAndOnlyOnline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity offline = open();
		offline.onBackPressed();
		assertTrue(offline.isFinishing());
		// Offline, back finishes at once and the open count stays 0.
		assertEquals(0, prefs.getInt("open.count", 0));

		shadowOf(cm).setActiveNetworkInfo(online);
		MainActivity activity = open();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Online, back shows a prompt that cannot be cancelled instead of finishing.
		assertFalse(shadowOf(prompt).isCancelable());
		View rate = prompt.getButton(AlertDialog.BUTTON_POSITIVE);
		rate.performClick();
		// With nothing chosen in the prompt, the positive button leaves it open.
		assertTrue(prompt.isShowing());
		prompt.findViewById(2).performClick();
		rate.performClick();
		assertFalse(prompt.isShowing());
		// After the view with id 2 is chosen, the positive button closes the prompt without
		// opening a further dialog.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		activity.onBackPressed();
		// A second back finishes, so the prompt appears only once.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threeOrMoreStarsOfferTheStorePage() {
		MainActivity activity = open();
		activity.onBackPressed();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		prompt.findViewById(4).performClick();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the view with id 4 is chosen, the positive button replaces the prompt with a
		// second dialog.
		AlertDialog thanks = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(prompt.isShowing());
		assertTrue(thanks.isShowing());

		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Its positive button first tries the store app's market URI.
		assertEquals(Uri.parse("market://details?id=com.quarolor.lock.screen"),
				shadowOf(app).getNextStartedActivity().getData());

		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.quarolor.lock.screen");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		shadowOf(app).checkActivities(true);
		// With activity checking on, only the browser resolves, so the market URI fails and the
		// web store page opens instead.
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
	}
}
