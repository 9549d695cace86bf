/*
 * Displays a loaded image file in an ImageView, optionally cut to a centered square through
 * ImageCacheUtil, and can report load errors as a toast and show download progress in a TextView.
 * The constructor used decides which of these apply: edgeLength turns on scaling, showErr turns on
 * error toasts, and a progress view turns on progress text. Every constructor requires the context
 * to be a BaseActivity.
 */
package com.cydetia.customer.callback.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.util.ImageCacheUtil;
import com.cydetia.customer.util.ScreenUtil;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;

public class ImageShowCallback implements IAttachShowCallback {

    private BaseActivity mContext;

    /**
     * Null leaves the decoded bitmap unscaled.
     */
    private Integer edgeLength;

    /**
     * Defaults to false, so only the four-argument constructor can turn on error toasts.
     */
    private boolean showErr;

    private TextView progress;

    public ImageShowCallback(Context context) {
        this.mContext = (BaseActivity) context;
    }

    public ImageShowCallback(Context context, TextView progress) {
        this.mContext = (BaseActivity) context;
        this.progress = progress;
    }

    public ImageShowCallback(Context context, Integer edgeLength) {
        this.mContext = (BaseActivity) context;
        this.edgeLength = edgeLength;
    }

    public ImageShowCallback(Context context, Integer edgeLength, boolean showErr) {
        this.mContext = (BaseActivity) context;
        this.edgeLength = edgeLength;
        this.showErr = showErr;
    }

    @Override
    public void onAttachLoaded(View attView, String attPath) {
        ImageView imageView = (ImageView) attView;
        // Returns without drawing if the activity is finishing or there is no view or path.
        if (mContext.isFinishing() || imageView == null || attPath == null) {
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(attPath);
            if (edgeLength != null) {
                // Scaling takes the current screen width and height along with the requested edge
                // length.
                bitmap = ImageCacheUtil.centerSquareScaleBitmap(bitmap, ScreenUtil.getScreenWidth(mContext), ScreenUtil.getScreenHeight(mContext), edgeLength);
            }
            // When decoding fails and no scaling is set, bitmap is null and the view is left with
            // no image.
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachError(View attView, String errorMessage) {
        // Only a toast is shown, and only if showErr is set and the message is non-empty; the view
        // itself is not changed.
        if (showErr && !StringUtil.isEmpty(errorMessage)) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgressUpdate(Integer progress) {
        if (this.progress != null) {
            // progress is unboxed here, so it must not be null. Values of 1000 or more hide the
            // view; below that the value is shown with a percent sign, so 45 shows as 45%.
            if (progress >= 1000) {
                this.progress.setVisibility(View.GONE);
            } else {
                this.progress.setText(progress + "%");
            }
        }
    }
}
