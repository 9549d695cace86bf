/*
 * Download item for a plain attachment: it builds a download URL from the base URL and attachment
 * id and starts the transfer by handing itself to the attachment service.
 */
package com.cydetia.mobile.android.framework.model.attach;

import com.cydetia.mobile.android.framework.handler.DataHandlerFactory;
import com.cydetia.mobile.android.framework.handler.IDataRequestExecutor;

public class DownLoadAttFileItem extends DownLoadItem {

    public DownLoadAttFileItem(String baseUrl, String attId, String fileName){
    	super(baseUrl,DownLoadItem.C_iDownloadType_Plain);
    	this.attId = attId;
    	setFileName(fileName);
    }
	
	@Override
	public String getDownLoadUrl() {
		// With base ".../attach" and id "42" this yields ".../attach?action=download&AttId=42";
		// the id is appended as-is.
		return getBaseUrl() + "?action=download" + "&AttId="+attId;
	}

	@Override
	public IDataRequestExecutor getDataRequestExecutor() {
		return DataHandlerFactory.getDataRequestExecutor(getDownLoadUrl());
	}

	@Override
	public void startDownLoad() {
		attachmentService.downloadAttFile(this);
	}
}
