/*
 * Declares two setters for an empty view, one of them named as internal.
 */
package com.cydetia.customer.widget.pullview.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
