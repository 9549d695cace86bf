package com.cydetia.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydetia.customer.R;

/**
 * 通讯录右侧的字母索引条：“#”和 A–Z 自上而下等高排列。
 * <p>
 * A touch (DOWN, then MOVEs) picks the label whose row holds the finger's y: row
 * {@code (int) (y * 27 / getHeight())}. The listener is called with that label ("#", "A" ... "Z")
 * each time it changes; UP or CANCEL ends the touch. It sets its own background: atoz_bg while
 * touched, atoz_bg_trans otherwise.
 */
public class AtoZView extends View {

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;
	/** 当前按下的字母下标，-1 表示没有 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mMaxTextSize;

	public AtoZView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mMaxTextSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
		setBackgroundResource(R.drawable.atoz_bg_trans);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(mMaxTextSize, rowHeight * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x15, 0x65, 0xC0) : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// baseline of the text centred in row i
			float y = rowHeight * i + (rowHeight - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.atoz_bg);
			// fall through: the touched letter counts at once
		case MotionEvent.ACTION_MOVE:
			int index = getHeight() > 0 ? (int) (event.getY() * LETTERS.length / getHeight()) : -1;
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			setBackgroundResource(R.drawable.atoz_bg_trans);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 触摸的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
