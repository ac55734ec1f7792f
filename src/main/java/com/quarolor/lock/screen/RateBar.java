/*
 * Shows a one-time star rating dialog, tracked by a call counter in default preferences. show()
 * displays the dialog only when the counter is zero and a network is connected; otherwise it
 * returns false. The star listener records the chosen count in rate, which the positive button
 * reads to choose between just closing and offering the Play Store page.
 */
package com.quarolor.lock.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RateBar {

	private Activity activity;

	/**
	 * Counter of show() calls; while it is zero and the device is offline, the dialog is retried
	 * on the next call.
	 */
	private static String OPEN_COUNT = "open.count";

	/**
	 * Filled by show() in order, so index i - 1 holds the star with id i.
	 */
	private List<ImageView> stars = new ArrayList<ImageView>();

	/**
	 * Stars chosen: 0 until a star is tapped, then 1 to 5.
	 */
	private int rate = 0;

	public RateBar(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A null active network counts as offline.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Tapping star n sets rate to n and fills stars 1 to n, leaving the rest empty; e.g. star 3
	 * fills three of five.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			rate = v.getId();
			for (int i = 1; i <= 5; i++) {
				if (i <= v.getId()) {
					stars.get(i - 1).setBackgroundResource(R.drawable.star);
				} else
					stars.get(i - 1).setBackgroundResource(R.drawable.star_no);
			}
		}
	};

	/**
	 * Returns true only when the dialog was shown. Shown at counter zero, the counter becomes 1;
	 * offline at zero it stays untouched; at any other count it is bumped and nothing is shown.
	 */
	public boolean show() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(activity);
		boolean result;
		if (sp.getInt(OPEN_COUNT, 0) == 0) {
			if (isOnline(activity)) {
				result = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getResources().getString(R.string.rateTitle));
				AbsoluteLayout barLayout = new AbsoluteLayout(activity);
				// Each star is 45 dp square, placed at x = (i - 1) * size, so five stars span 225
				// dp.
				int starSize = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 45, activity
								.getResources().getDisplayMetrics());
				for (int i = 1; i <= 5; i++) {
					ImageView star = new ImageView(activity);
					star.setBackgroundResource(R.drawable.star_no);
					star.setId(i);
					star.setOnClickListener(listener);
					stars.add(star);
					barLayout.addView(star, new AbsoluteLayout.LayoutParams(
							starSize, starSize, (i - 1) * starSize, 0));
				}

				LinearLayout layout = new LinearLayout(activity);
				layout.addView(barLayout);
				layout.setGravity(Gravity.CENTER);
				builder.setView(layout);

				// The positive button's click handler is replaced after show(), since the button
				// exists only then, and the replacement keeps the dialog open until the handler
				// dismisses it.
				builder.setPositiveButton(activity.getResources().getString(R.string.rate), null);
				builder.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
				AlertDialog alert = builder.create();
				// Back or a touch outside does not close the dialog; only its buttons do.
				alert.setCancelable(false);
				alert.show();
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// One or two stars just closes; three or more closes and asks
								// whether to open the store page.
								if (rate == 0) {
									// no star chosen yet, keep the dialog open
								} else if (rate <= 2) {
									alert.dismiss();
								} else {
									alert.dismiss();
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setCancelable(false);
									builder.setTitle(activity.getResources().getString(R.string.thanks));
									builder.setMessage(activity.getResources().getString(R.string.rateTitlePlayStore));
									builder.setNegativeButton("Cancel", null);
									builder.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Uri uri = Uri
															.parse("market://details?id="
																	+ activity.getPackageName());
													Intent goToMarket = new Intent(
															Intent.ACTION_VIEW, uri);
													// Tries the market: scheme first and falls back to
													// the web store address when no app handles it.
													try {
														activity.startActivity(goToMarket);
													} catch (ActivityNotFoundException e) {
														activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
																.parse("http://play.google.com/store/apps/details?id="
																		+ activity.getPackageName())));
													}
												}
											});
									builder.show();
								}
							}
						});
				// The counter is bumped once the dialog is shown, whatever the user then picks.
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt(OPEN_COUNT, sp.getInt(OPEN_COUNT, 0) + 1);
				ed.commit();
			} else
				result = false;
		} else {
			result = false;
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt(OPEN_COUNT, sp.getInt(OPEN_COUNT, 0) + 1);
			ed.commit();
		}
		return result;
	}
}
