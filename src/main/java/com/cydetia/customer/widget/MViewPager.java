package com.cydetia.customer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览用的 ViewPager（ImageActivity）。Everything the viewer calls is ViewPager's own; the
 * pictures (PhotoView) do no multi-touch zoom, so there is nothing to add.
 */
public class MViewPager extends ViewPager {

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
