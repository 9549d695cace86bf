/*
 * Turns height changes of a LinearLayout into listener calls: onSizeChanged posts STATE_SMALL when
 * the height shrinks and STATE_BIG when it grows by more than the softkey_valve dimension, and
 * InputHandler later passes each code to the listener.
 */
package com.cydetia.customer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetia.customer.R;

public class ResizeLayout extends LinearLayout {

	public static final int STATE_SMALL = 1;
	public static final int STATE_BIG = 2;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view.
	 */
	private InputHandler mHandler = new InputHandler();
	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (mListener != null) {
			// Any shrink counts, even one pixel, while growth must pass the threshold; with a 100
			// px value, a rise from 800 to 850 sends nothing.
			if (h < oldh) {
				// Posting defers the listener call until onSizeChanged and the current layout pass
				// have returned.
				mHandler.sendEmptyMessage(STATE_SMALL);
			}

			if ((h - oldh) > (this.getResources().getDimension(R.dimen.softkey_valve))) {
				mHandler.sendEmptyMessage(STATE_BIG);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Checked again because the listener can be cleared after a message was posted.
			if (mListener != null) {
				mListener.OnResize(msg.what);
			}
			super.handleMessage(msg);
		}
	}

	public interface OnResizeListener {
		void OnResize(int what);
	}
}
