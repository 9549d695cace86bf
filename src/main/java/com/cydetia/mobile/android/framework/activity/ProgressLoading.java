/*
 * Dialog showing a message beside an animated loading view, built by createDialog from a layout, a
 * style and view ids looked up by name in the app package. createDialog also stores each new
 * dialog in a static field. onWindowFocusChanged starts the loading view's background animation,
 * and both it and setMessage do nothing when that field is null or their view was not found.
 * BaseActivity creates one per activity and reuses it.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressLoading extends Dialog {
	private ProgressBar loading;
	private TextView tvMsg;
	/**
	 * Overwritten by every createDialog call, so it always refers to the most recently created
	 * dialog from any context.
	 */
	private static ProgressLoading customProgressDialog = null;

	public ProgressLoading(Context context) {
		super(context);
	}

	public ProgressLoading(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressLoading createDialog(Context context, boolean isCancelable) {
		String layoutResStr = "view_progress_loading";
		String styleResStr = "CustomProgressDialog";
		int layoutKey = 0;
		int styleKey = 0;
		Resources resource = context.getResources();
		String pkgName = context.getPackageName();
		layoutKey = resource.getIdentifier(layoutResStr, "layout", pkgName);
		// A name that is not found gives 0; a theme of 0 makes Dialog use the default dialog
		// theme.
		styleKey = resource.getIdentifier(styleResStr, "style", pkgName);
		customProgressDialog = new ProgressLoading(context, styleKey);
		customProgressDialog.setContentView(layoutKey);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(isCancelable);

		int loadingMsg = resource.getIdentifier("id_tv_loadingmsg", "id", pkgName);
		customProgressDialog.tvMsg = (TextView) customProgressDialog.findViewById(loadingMsg);

		int loadId = resource.getIdentifier("loading", "id", pkgName);
		customProgressDialog.loading = (ProgressBar) customProgressDialog.findViewById(loadId);

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null || loading == null) {
			return;
		}

		// The loading view's background must be an AnimationDrawable or this cast throws. This
		// runs on every focus change, whether focus is gained or lost.
		AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
		if (animationDrawable != null) {
		animationDrawable.start();
		}
	}

	/**
	 *
	 * [Summary] setTitile 标题
	 *
	 * @param strTitle
	 *
	 */
	public void setTitile(String strTitle) {
	}

	/**
	 *
	 * [Summary] setMessage 提示内容
	 *
	 * @param strMessage
	 *
	 */
	public void setMessage(String strMessage) {
		// Ignored when the message view id was not found in the layout.
		if (customProgressDialog == null || tvMsg == null) {
			return;
		}
		tvMsg.setText(strMessage);
	}
}
