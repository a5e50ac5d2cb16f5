/*
 * Draws the 27 index labels evenly down the view's height and turns touches into the label under
 * the finger. onTouchEvent maps the touch height to an index, highlights it through selectIndex
 * and onDraw, and tells the listener of each new letter and of the release.
 */
package com.evlero.acchargingpile.frame.view.assortview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlero.acchargingpile.R;

/**
 * Vertical letter bar A-Z and #; reports the letter under the finger.
 */
public class AssortView extends View {
	private static final String[] ASSORT = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint();
	// 当前按住的字母，-1表示没有
	private int selectIndex = -1;
	private OnTouchAssortListener onTouchAssortListener;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouchAssortListener) {
		this.onTouchAssortListener = onTouchAssortListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice; with height 540 a slice is 20 px and text size 14 px.
		float interval = getHeight() / (float) ASSORT.length;
		paint.setTextSize(interval * 0.7f);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(getResources().getColor(
					i == selectIndex ? R.color.blue : R.color.text_hint_color));
			float x = (getWidth() - paint.measureText(ASSORT[i])) / 2;
			// The baseline sits at 80% of the slice: label 0 at 16 px, label 1 at 36 px.
			canvas.drawText(ASSORT[i], x, interval * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 540 and y = 100 gives 100 / 540 * 27 = 5, the label "F"; y above or
		// below the view gives an index outside 0..26.
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 只在手指下的字母变化时回调
			if (index >= 0 && index < ASSORT.length && index != selectIndex) {
				selectIndex = index;
				onTouchAssortListener.onTouchAssortListener(ASSORT[index]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting to -1 removes the highlight on the next draw.
			selectIndex = -1;
			onTouchAssortListener.onTouchAssortUP();
			invalidate();
			break;
		}
		// Every event is consumed so that MOVE and UP keep arriving after DOWN.
		return true;
	}

	/**
	 * Receives each newly touched letter and the end of the touch.
	 */
	public interface OnTouchAssortListener {
		public void onTouchAssortListener(String str);

		public void onTouchAssortUP();
	}
}
