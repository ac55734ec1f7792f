/*
 * Draws a string fanned along an arc around the view's center and keeps its angles, text size and
 * text in default preferences under MainActivity's keys. The constructor taking a size loads those
 * values; setRingParams updates, persists and redraws them.
 */
package com.quarolor.lock.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {

	/**
	 * Fallbacks for the XML constructors; textSize -1 tells onDraw to derive the size.
	 */
	int startAngel = -90;
	int endAngel = 90;
	float textSize = -1;
	String text = "";
	Context context;

	public RingView(Context context, int s) {
		super(context);
		this.context = context;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		startAngel = sp.getInt(MainActivity.EXTRA_START_ANGEL, -27);
		endAngel = sp.getInt(MainActivity.EXTRA_END_ANGEL, 67);
		// Default size from s, e.g. s = 1280 gives 640 * 0.098 = 62.72.
		textSize = sp.getFloat(MainActivity.EXTRA_TEXT_SIZE, s/2 * 0.098f);
		text = sp.getString(MainActivity.EXTRA_TEXT, "");
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Each call commits all four values, so every seek bar step or keystroke writes preferences.
	 */
	public void setRingParams(int sA, int eA, float tS, String p) {
		startAngel = sA;
		endAngel = eA;
		textSize = tS;
		text = p;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(MainActivity.EXTRA_START_ANGEL, sA);
		ed.putInt(MainActivity.EXTRA_END_ANGEL, eA);
		ed.putFloat(MainActivity.EXTRA_TEXT_SIZE, tS);
		ed.putString(MainActivity.EXTRA_TEXT, p);
		ed.commit();
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		// Empty text draws nothing, which also keeps the division by length below from seeing
		// zero.
		if (text.length() != 0) {
			// Sentinel case: size becomes 9.8% of the height and angles fall back to -27 and 67.
			if (textSize == -1) {
				textSize = getHeight() * 0.098f;
				startAngel = -27;
				endAngel = 67;
			}
			// Each character is drawn at the top center, then the canvas turns by endAngel /
			// length, so endAngel is the total sweep; e.g. 67 degrees over 5 characters is 13.4
			// per step.
			c.rotate(startAngel,
					getWidth() / 2, getHeight() / 2);
			float rotationAngel = (float) endAngel / text.length();

			for (int i = 0; i < text.length(); i++) {
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/ARBAT.TTF"));
				p.setColor(Color.BLACK);
				p.setTextSize(textSize);
				// Baseline y equals textSize so each glyph sits just inside the top edge.
				c.drawText(text.substring(i, i + 1),
						getWidth() / 2, textSize, p);
				c.rotate(rotationAngel, getWidth() / 2, getHeight() / 2);
			}
		}
	}
}
