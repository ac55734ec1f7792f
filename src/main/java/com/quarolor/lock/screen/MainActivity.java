/*
 * Hosts the settings screen for the lock-screen ring text. It loads stored preferences into a
 * switch, three seek bars, a text field and a row of wallpaper thumbnails, and writes later
 * changes back to preferences. Seek bar and text edits go through RingView.setRingParams, which
 * redraws the preview ring and also persists the angles, size and text. The wallpaper choice is
 * stored as an index into backImagesId, and each thumbnail's view id is that same index, so the
 * click listener finds the old and new selection by id.
 */
package com.quarolor.lock.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garnorio.material.widget.LSwitch;

/**
 * Acts as the listener for all three seek bars; onProgressChanged tells them apart by view id.
 */
public class MainActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Preference keys shared with RingView, which reads and writes the same entries.
	 */
	public static String EXTRA_LOCK_SCREEN_SHOW = "lock.screen.show";
	public static String EXTRA_START_ANGEL = "start.angel";
	public static String EXTRA_END_ANGEL = "end.angel";
	public static String EXTRA_TEXT_SIZE = "text.size";
	public static String EXTRA_TEXT = "text.value";
	public static String EXTRA_BACKGROUND_IMAGE_ID = "background.image.id";
	/**
	 * Index into backImagesId used while no wallpaper choice is stored, here the sixth entry.
	 */
	public static int DEFAULT_SELECTED_IMAGE_ID = 5;
	LinearLayout activityMainLayout;
	SeekBar start;
	SeekBar end;
	SeekBar radius;
	RingView ring;
	TextView startT;
	TextView endT;
	TextView radiusT;
	SeekBar textSizeSeekBar;
	TextView textSizeT;
	EditText text;

	/**
	 * Wallpaper drawables; a stored wallpaper choice is an index into this array, and each
	 * thumbnail built in onCreate gets its index as view id.
	 */
	public static int[] backImagesId = { R.drawable.htc_wall1,
			R.drawable.htc_wall2, R.drawable.htc_wall3, R.drawable.htc_wall4,
			R.drawable.htc_wall5, R.drawable.htc_wall6, R.drawable.htc_wall7,
			R.drawable.htc_wall8, R.drawable.htc_wall9, R.drawable.htc_wall10,
			R.drawable.htc_wall11, };

	MyScrollView backImagesScroll;

	/**
	 * Handles a thumbnail tap: restores the previous thumbnail's plain look, shows the tapped
	 * wallpaper behind the screen, stores its index and gives it the border.
	 */
	View.OnClickListener backImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor ed = preferences.edit();
			// The stored index is also the old thumbnail's view id, so findViewById on it returns
			// that thumbnail; its border background is replaced and its size reset to the
			// thumbnail dimensions.
			int oldSelectedId = preferences.getInt(
					EXTRA_BACKGROUND_IMAGE_ID, DEFAULT_SELECTED_IMAGE_ID);
			((ImageView) findViewById(oldSelectedId))
					.setBackgroundResource(0);
			((ImageView) findViewById(oldSelectedId))
					.setBackgroundResource(backImagesId[oldSelectedId]);
			((ImageView) findViewById(oldSelectedId))
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int) getResources().getDimension(
									R.dimen.back_img_width), (int) getResources()
									.getDimension(R.dimen.back_img_height)));
			// v.getId() is the thumbnail index, so tapping the third thumbnail shows
			// backImagesId[2] and stores 2.
			activityMainLayout
					.setBackgroundResource(backImagesId[v.getId()]);
			ed.putInt(EXTRA_BACKGROUND_IMAGE_ID, v.getId());
			ed.commit();
			v.setBackgroundResource(R.drawable.img_border);
			backImagesScroll.setScrollXY(backImagesScroll.getScrollX());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		activityMainLayout = (LinearLayout) findViewById(R.id.activityMainLayout);
		// Starts LockBroadcast as a service each time this screen is created.
		Intent intent = new Intent(getBaseContext(), LockBroadcast.class);
		startService(intent);
		TextView warningTxt = (TextView) findViewById(R.id.warningTxt);
		TextView adviceTxt = (TextView) findViewById(R.id.adviceTxt);
		// One shared animation pulses both hint texts between full and half opacity, one second
		// per cycle, without end.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setDuration(1000);
		warningTxt.setAnimation(alphaAnimation);
		adviceTxt.setAnimation(alphaAnimation);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		LSwitch enableSwitch = (LSwitch) findViewById(R.id.enableCheckBox);
		// The listener is set before setChecked below, so restoring the stored state also writes
		// that same value back.
		enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(MainActivity.this);
				SharedPreferences.Editor ed = preferences.edit();
				ed.putBoolean(EXTRA_LOCK_SCREEN_SHOW, isChecked);
				ed.commit();
			}
		});

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The lock screen counts as enabled until the user turns it off.
		boolean isChecked = preferences.getBoolean(EXTRA_LOCK_SCREEN_SHOW, true);
		enableSwitch.setChecked(isChecked);

		// width ends up as the smaller display side, while height stays the full display height
		// that RingView uses for its default text size.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		ring = new RingView(this, height);
		if (height < width)
			width = height;
		Log.d("dim", width + "  " + height);
		ring.setBackgroundResource(R.drawable.ring);
		// The preview ring is a square half the smaller side, e.g. 360 by 360 on a 720 by 1280
		// display.
		LinearLayout.LayoutParams ringParams = new LinearLayout.LayoutParams(
				width / 2, width / 2);

		LinearLayout ll = (LinearLayout) findViewById(R.id.mainLayout);
		ll.addView(ring);
		ring.setLayoutParams(ringParams);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		activityMainLayout.setBackgroundResource(backImagesId[prefs.getInt(
				EXTRA_BACKGROUND_IMAGE_ID, DEFAULT_SELECTED_IMAGE_ID)]);

		// the start angle bar is shifted by 180 so negative angles can be chosen
		start = (SeekBar) findViewById(R.id.startAngel);
		// The default of -27 degrees becomes progress 153; every reader subtracts 180 again.
		start.setProgress(prefs.getInt(EXTRA_START_ANGEL, -27) + 180);
		end = (SeekBar) findViewById(R.id.endAngel);
		// The end bar holds the sweep angle unshifted, default 67.
		end.setProgress(prefs.getInt(EXTRA_END_ANGEL, 67));
		textSizeSeekBar = (SeekBar) findViewById(R.id.textSizeSeekBar);
		// The size range is a quarter of the smaller side, e.g. 0 to 180 at width 720, where the
		// default 360 * 0.098 = 35.28 truncates to 35.
		textSizeSeekBar.setMax(width / 2 / 2);
		textSizeSeekBar.setProgress((int) prefs.getFloat(EXTRA_TEXT_SIZE,
				width / 2 * 0.098f));
		startT = (TextView) findViewById(R.id.startTxt);
		endT = (TextView) findViewById(R.id.endTxt);
		textSizeT = (TextView) findViewById(R.id.textSizeTxt);
		// Listeners are attached after the stored values are set, so the setProgress calls above
		// do not reach setRingParams and rewrite preferences.
		start.setOnSeekBarChangeListener(this);
		end.setOnSeekBarChangeListener(this);
		textSizeSeekBar.setOnSeekBarChangeListener(this);
		text = (EditText) findViewById(R.id.text);
		// setText runs before the watcher is added for the same reason; the cursor is then put at
		// the end of the restored text.
		text.setText(prefs.getString(EXTRA_TEXT, ""));
		text.setSelection(text.getText().length());
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// On each text edit the current bar values are read, the start bar shifted back by
				// 180, and all four values pushed to the ring, which persists them.
				int startAngel = start.getProgress() - 180;
				int endAngel = end.getProgress();
				int size = textSizeSeekBar.getProgress();

				ring.setRingParams(startAngel, endAngel, size, s.toString());
			}
		});

		LinearLayout backImagesLayout = (LinearLayout) findViewById(R.id.backImagesLayout);
		int selectedBackImageId = prefs.getInt(EXTRA_BACKGROUND_IMAGE_ID,
				DEFAULT_SELECTED_IMAGE_ID);
		// One thumbnail per wallpaper with view id i, so ids 0 to 10 double as array indexes; only
		// the stored selection gets the border drawable.
		for (int i = 0; i < backImagesId.length; i++) {
			ImageView backImage = new ImageView(this);
			backImage.setId(i);
			backImage.setOnClickListener(backImageClickListener);
			backImage.setImageResource(backImagesId[i]);
			backImage.setScaleType(ImageView.ScaleType.FIT_XY);
			if (i == selectedBackImageId) {
				backImage
						.setBackgroundResource(R.drawable.img_border);
			}

			backImagesLayout.addView(
					backImage,
					(int) getResources().getDimension(R.dimen.back_img_width),
					(int) getResources().getDimension(R.dimen.back_img_height));
		}

		backImagesScroll = (MyScrollView) findViewById(R.id.backImagesScroll);
		float backImageWidth = getResources()
				.getDimension(R.dimen.back_img_width);

		// When the thumbnails together are wider than the smaller display side, e.g. 11 thumbnails
		// of 100 px against 720 px, the row is made to fill its parent and align left.
		if (width < backImagesId.length * backImageWidth) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			backImagesLayout.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	 /**
	  * RateBar.show returns true only when it showed the rating dialog, and only then is the
	  * default back handling skipped, keeping the activity open.
	  */
	 @Override
	 public void onBackPressed() {
		 RateBar bar = new RateBar(this);
		 if (!bar.show()) {
			 super.onBackPressed();
		 }
	 }

	/**
	 * Rebuilds all three values from the bars and replaces the one that moved with progress, so
	 * one handler serves every bar; e.g. start bar progress 100 gives a start angle of -80.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		int startAngel = start.getProgress() - 180;
		int endAngel = end.getProgress();
		int size = textSizeSeekBar.getProgress();

		if (seekBar.getId() == R.id.startAngel) {
			startAngel = progress - 180;
		}

		if (seekBar.getId() == R.id.endAngel) {
			endAngel = progress;
		}

		if (seekBar.getId() == R.id.textSizeSeekBar) {
			size = progress;
		}
		
		Log.d("dim", " siz" + size);
		// Each step redraws and persists the ring, so settings are saved while a thumb is dragged.
		ring.setRingParams(startAngel, endAngel, size, text.getText().toString());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
