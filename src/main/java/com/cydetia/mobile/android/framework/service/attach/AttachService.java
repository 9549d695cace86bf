/*
 * Service contract for uploading a file or an avatar in the background and delivering the
 * server-assigned ID through a DataCallbackHandler.
 */
package com.cydetia.mobile.android.framework.service.attach;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface AttachService {
    /**
     * 上传文件，回调中返回服务端分配的ID
     *
     * @param filePath
     */
    public void uploadFile(String filePath, final DataCallbackHandler<Void, Void, String> callback);

    /**
     * 上传头像，回调中返回服务端分配的ID
     *
     * @param filePath
     */
    public void uploadAvatar(String filePath, final DataCallbackHandler<Void, Void, String> callback);
}
