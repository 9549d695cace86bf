/*
 * UI-facing contract for attachment transfers; each method takes an item describing the file and
 * reports back through that item's callbacks.
 */
package com.cydetia.mobile.android.framework.service.attach;

import com.cydetia.mobile.android.framework.model.attach.DownLoadAttFileItem;
import com.cydetia.mobile.android.framework.model.attach.DownLoadAvatarFileItem;
import com.cydetia.mobile.android.framework.model.attach.DownLoadPicFileItem;
import com.cydetia.mobile.android.framework.model.attach.UpLoadItem;

/**
 * 
 * @description 服务层用于为UI层提供服务
 */
public interface IAttachmentService {
	
	/**
	 * @description 下载图片文件
	 * @param picFileItem 下载文件的描述
	 */
	public void downloadPicFile(DownLoadPicFileItem picFileItem);
	
	/**
	 * @description 下载头像文件
	 * @param avatarFile 下载文件的描述
	 */
	public void downloadAvatarFile(DownLoadAvatarFileItem avatarFile);
	
	
	public void uploadFile(UpLoadItem upLoadItem);

	/**
	 * In AttachmentServiceImp the local copy is looked up under the attachment ID plus the file
	 * name's extension.
	 */
	public void downloadAttFile(DownLoadAttFileItem downLoadAttFileItem);
	
}
