/*
 * Serves UI requests to download and upload attachments. Avatar and attachment downloads first
 * look for a local file; if one exists, they report its path straight to the item's onFinished on
 * the calling thread. Otherwise, as with picture downloads and uploads, they start a new Thread
 * running a DownloadRunnable or an UploadRunnable. The runnables are built here, so their Handlers
 * bind to the caller's Looper and later callbacks also arrive on the calling thread.
 */
package com.cydetia.mobile.android.framework.service.attach.impl;

import com.cydetia.mobile.android.framework.model.attach.DownLoadAttFileItem;
import com.cydetia.mobile.android.framework.model.attach.DownLoadAvatarFileItem;
import com.cydetia.mobile.android.framework.model.attach.DownLoadItem;
import com.cydetia.mobile.android.framework.model.attach.DownLoadPicFileItem;
import com.cydetia.mobile.android.framework.model.attach.UpLoadItem;
import com.cydetia.mobile.android.framework.service.attach.DownloadRunnable;
import com.cydetia.mobile.android.framework.service.attach.IAttachmentService;
import com.cydetia.mobile.android.framework.service.attach.UploadRunnable;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;

public class AttachmentServiceImp implements IAttachmentService {

    @Override
    public void downloadAvatarFile(DownLoadAvatarFileItem avatarFile) {

        File baseFile = null;
        /*按照类型定路径：200为头像，300为图片*/
        switch (avatarFile.getType()) {

            case DownLoadItem.C_iDownloadType_Avatar:
                // The folder is chosen by the item's attSiz as well as by its type.
                baseFile = FilePathUtil.getDownloadAvatarFolder(avatarFile.getAttSiz());
                break;
            case DownLoadItem.C_iDownloadType_PicImage:
                baseFile = FilePathUtil.getDownloadPictureFolder(avatarFile.getAttSiz());
                break;
        }
        //在本地查找 是否存在
        File downloadFile = FileUtil.findFile(baseFile, avatarFile.getFileName());
        
        if (downloadFile != null && downloadFile.exists()) {
            /* 返回上级调用 */
            if (avatarFile != null)
                avatarFile.onFinished(downloadFile.getPath());
        } else {
            DownloadRunnable mRunnable = new DownloadRunnable(avatarFile);
            new Thread(mRunnable).start();
        }
    }

    @Override
    public void downloadPicFile(DownLoadPicFileItem picFileItem) {
        // No local lookup is made here; every call starts a fresh download thread.
        DownloadRunnable mRunnable = new DownloadRunnable(picFileItem);
        new Thread(mRunnable).start();
    }

    @Override
    public void uploadFile(UpLoadItem upLoadItem) {

        // Uploads also skip any local check; each call starts a new upload thread.
        UploadRunnable upLoadRunnable = new UploadRunnable(upLoadItem);
        new Thread(upLoadRunnable).start();
    }

    @Override
    public void downloadAttFile(DownLoadAttFileItem attFileItem) {
            File baseFile = FilePathUtil.getDownloadAttachFolder();
            String suffix="def";
            String fileName=attFileItem.getFileName();
            
            // The suffix keeps its dot: a name such as "report.pdf" gives ".pdf", so attId "42" is
            // looked up as "42.pdf"; a null name or one without a dot gives "42def".
            if(fileName!=null && fileName.lastIndexOf(".") >= 0)
           suffix= fileName.substring(fileName
                    .lastIndexOf("."));

            File downloadFile = FileUtil.findFile(baseFile, attFileItem
                    .getAttId()
                    + suffix);
            if (downloadFile != null && downloadFile.exists()) {
                /* 返回上级调用 */
                if (attFileItem != null)
                    attFileItem.onFinished(downloadFile.getPath());
            } else {
                DownloadRunnable mRunnable = new DownloadRunnable(attFileItem);
                new Thread(mRunnable).start();
            }
    }

}
