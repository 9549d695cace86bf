package com.cydetia.customer.callback;

/**
 * Reports how a file operation for a view ended: success, no network, upload error with the
 * attachment model, or local error, each with a hasImage flag.
 */
public interface IFileCallback {

    /**
     * 本地下载成功
     */
    void onSuccess(Object attView, boolean hasImage);

    /**
     * 网络出错
     */
    void onNoNetwork(Object attView, String message, boolean hasImage);

    /**
     * 上传出错
     */
    void onUploadError(Object attView, Object attModel, boolean hasImage);

    /**
     * 本地出错
     */
    void onLocaleError(Object attView, String message, boolean hasImage);

}
