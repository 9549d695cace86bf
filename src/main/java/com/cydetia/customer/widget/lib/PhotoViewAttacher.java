package com.cydetia.customer.widget.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 挂在 ImageView 上的手势助手：单击图片时回调 {@link OnViewTapListener}，参数为单击点在 View
 * 中的坐标。It takes over the view's OnTouchListener; a tap is DOWN then UP without moving out
 * of the touch slop (a drag the ViewPager takes over is cancelled, not a tap).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// keeps the rest of the gesture coming
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (mViewTapListener != null) {
							mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
							return true;
						}
						return false;
					}
				});
		imageView.setOnTouchListener(this);
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 单击图片的回调
	 */
	public static interface OnViewTapListener {
		public void onViewTap(View view, float x, float y);
	}
}
