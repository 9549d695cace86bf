package com.cydetia.mobile.android.framework.provider.attachment;

import com.cydetia.android.base.exception.AppException;

/**
 * Both calls return the server-assigned ID directly and so block. AttachServiceImpl runs them
 * inside an MAsyncTask.
 */
public interface AttachProvider {
    /**
     * 上传文件
     *
     * @param filePath 文件路径
     * @return 返回上传文件后系统分配的ID
     * @throws AppException
     */
    public String uploadFile(String filePath) throws AppException;

    /**
     * 上传图片文件
     *
     * @param filePath 文件路径
     * @return 返回上传文件后系统分配的ID
     * @throws AppException
     */
    public String uploadAvatar(String filePath) throws AppException;
}
