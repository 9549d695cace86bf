package com.cydetia.mobile.android.framework.provider.attachment;

import android.os.Handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.attach.DownLoadItem;
import com.cydetia.mobile.android.framework.model.attach.UpLoadItem;

/**
 * 负责和服务器通讯的接口类
 */
public interface IAttachmentProvider {
    /**
     * 下载头像文件
     *
     * @param avatarFile
     * @return 返回文件的下载路径
     * @throws AppException
     */
    public String downloadAvatarFile(DownLoadItem avatarFile, Handler handler) throws AppException;

    /**
     * 下载图文件
     *
     * @param picFile
     * @return 返回文件的下载路径
     * @throws AppException
     */
    public String downloadPicFile(DownLoadItem picFile, Handler handler) throws AppException;

    /**
     * 上传图片文件
     *
     * @param file
     * @return 返回上传图片在服务器的ID
     * @throws AppException
     */
    public String uploadPicFile(UpLoadItem file, Handler handler) throws AppException;

}
