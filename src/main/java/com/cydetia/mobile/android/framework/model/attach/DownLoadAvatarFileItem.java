/*
 * Download item for a person's avatar: the person id goes into attId, the size into attSiz, and
 * the local file name is fixed to the id plus ".jpg".
 */
package com.cydetia.mobile.android.framework.model.attach;

import com.cydetia.mobile.android.framework.handler.DataHandlerFactory;
import com.cydetia.mobile.android.framework.handler.IDataRequestExecutor;

public class DownLoadAvatarFileItem extends DownLoadItem {

    public DownLoadAvatarFileItem(String baseUrl, String personId, int attSiz){
    	super(baseUrl,DownLoadItem.C_iDownloadType_Avatar);
    	this.attId = personId;
    	this.attSiz = attSiz;
    	setFileName(personId+".jpg");
    }
	
	@Override
	public String getDownLoadUrl() {
		// only sizes 1 and 2 are supported; anything else falls back to 1
		if(this.attSiz!=1 && this.attSiz!=2) {
			// The correction is written back to the field, so after a call with size 3 both the
			// URL and getAttSiz() report 1, e.g. "...&PersonId=p7&AttSize=1".
			attSiz = 1;
		}
		return getBaseUrl() + "?action=getUserAvatar" + "&PersonId="+attId+"&AttSize="+attSiz;
	}

	@Override
	public IDataRequestExecutor getDataRequestExecutor() {
		return DataHandlerFactory.getDataRequestExecutor(getDownLoadUrl());
	}

	@Override
	public void startDownLoad() {
		attachmentService.downloadAvatarFile(this);
	}
}
