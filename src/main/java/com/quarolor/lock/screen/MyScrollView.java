package com.quarolor.lock.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal thumbnail strip. setScrollXY keeps the given scroll position across the layout
 * that a thumbnail change causes.
 */
public class MyScrollView extends HorizontalScrollView {

	int scrollXY = -1;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollXY(int x) {
		scrollXY = x;
		scrollTo(x, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollXY >= 0) {
			scrollTo(scrollXY, 0);
		}
	}
}
