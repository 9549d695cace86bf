package com.cydetia.customer.callback;

import android.view.View;

/**
 * Callbacks for showing an attachment in a view: success with the local file path, failure with a
 * message, and progress updates.
 */
public interface IAttachShowCallback {

    /**
     * 显示附件成功
     */
    public void onAttachLoaded(View attView, String attPath);

    /**
     * 显示附件失败
     */
    public void onAttachError(View attView, String errorMessage);

    /**
     * 进度变化
     */
    public void onProgressUpdate(Integer progress);

}
