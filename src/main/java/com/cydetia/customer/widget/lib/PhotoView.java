/*
 * An ImageView that creates its PhotoViewAttacher while being built, so the attacher owns the
 * touch listener; setOnViewTapListener hands the listener straight to that attacher.
 */
package com.cydetia.customer.widget.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图浏览的图片 View：整图居中显示（ImageView 默认的 FIT_CENTER），单击交给 {@link PhotoViewAttacher}。
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}
}
