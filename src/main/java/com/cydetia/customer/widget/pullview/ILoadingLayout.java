/*
 * Lets callers set a loading layout's pull, release, refreshing and last-updated labels, the
 * drawable that fills its centre and the typeface of its labels.
 */
package com.cydetia.customer.widget.pullview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/**
	 * 设置下拉时显示的文字。
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新时显示的文字。
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 设置释放以刷新时显示的文字。
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置最后更新时间的文字。
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * 该可绘用于填满控制的中心区域。
	 */
	public void setLoadingDrawable(Drawable drawable);
	
	/**
	 * 设置“下拉刷新”，“释放以刷新”和“最后更新于”标签中使用的字体类型
	 */
	public void setTextTypeface(Typeface tf);
}
