/*
 * Download item for a picture attachment at a chosen size; the URL uses the getPictures action,
 * and startDownLoad passes the item to the attachment service's picture download.
 */
package com.cydetia.mobile.android.framework.model.attach;

import com.cydetia.mobile.android.framework.handler.DataHandlerFactory;
import com.cydetia.mobile.android.framework.handler.IDataRequestExecutor;

public class DownLoadPicFileItem extends DownLoadItem {

    public DownLoadPicFileItem(String baseUrl, String attId, int attSiz,String fileName){
    	super(baseUrl,DownLoadItem.C_iDownloadType_PicImage);
    	this.attId = attId;
    	this.attSiz = attSiz;
    	setFileName(fileName);
    }
	
	@Override
	public String getDownLoadUrl() {
		// only sizes 1 and 2 are supported; anything else falls back to 1
		if(this.attSiz!=1 && this.attSiz!=2) {
			// Overwrites the stored size, so a size of 0 becomes 1 for this and every later URL
			// and for getAttSiz().
			attSiz = 1;
		}
		return getBaseUrl() + "?action=getPictures"+"&AttId="+attId+"&AttSize="+attSiz;
	}

	@Override
	public IDataRequestExecutor getDataRequestExecutor() {
		return DataHandlerFactory.getDataRequestExecutor(getDownLoadUrl());
	}

	@Override
	public void startDownLoad() {
		attachmentService.downloadPicFile(this);
	}
}
