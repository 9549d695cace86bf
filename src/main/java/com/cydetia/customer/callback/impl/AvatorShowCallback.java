/*
 * Shows a loaded avatar file in an ImageView, optionally rounded to a given diameter through
 * AttachLoadUtil, and falls back to the default avatar drawable when the bitmap is null or loading
 * reports an error.
 */
package com.cydetia.customer.callback.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.customer.R;
import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;

public class AvatorShowCallback implements IAttachShowCallback {

    /**
     * The context given to the constructor must be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    private BaseActivity mContext;

    private Integer diameter;

    public AvatorShowCallback(Context context, Integer diameter) {
        this.mContext = (BaseActivity) context;
        this.diameter = diameter;
    }

    @Override
    public void onAttachLoaded(View attView, String attPath) {
        ImageView imageView = (ImageView) attView;
        // Skips drawing once the activity is finishing, or when there is no view or path.
        if (mContext.isFinishing() || imageView == null || attPath == null) {
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(attPath);
            // A null diameter keeps the decoded bitmap unrounded.
            if (diameter != null) {
                bitmap = AttachLoadUtil.toRoundCorner(mContext, bitmap, diameter);
            }
            // A null bitmap, as decodeFile returns for a file it cannot decode, shows the default
            // avatar instead of an empty view.
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.avatar_default);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachError(View attView, String errorMessage) {
        ImageView imageView = (ImageView) attView;
        imageView.setImageResource(R.drawable.avatar_default);
    }

    @Override
    public void onProgressUpdate(Integer progress) {
    }
}
