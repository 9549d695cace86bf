/*
 * Uploads a local file over HTTP and returns the ID the server assigns to it. Both methods wrap
 * the path in an UploadFile under the form field "file". They post it through the inherited
 * requestFile to an address read from BaseConfiguration, with no extra parameters. The JSON reply
 * is parsed into a string map, and its "fileID" entry is returned.
 */
package com.cydetia.mobile.android.framework.provider.attachment.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public class AttachProviderHttpImpl  extends BaseHttpProvider implements AttachProvider
{
	public AttachProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public String uploadFile(String filePath) throws AppException {
		File file = new File(filePath);
		UploadFile fileItem = new UploadFile("file",file.getName(),file,null);
		
		String result = this.requestFile(BaseConfiguration.getFileUpload(this.mContext),null,fileItem);
		
		// Gson needs a TypeToken to keep the generic Map<String, String> type at runtime; a reply
		// such as {"fileID":"a1"} yields "a1".
		Type type = new TypeToken<Map<String, String>>() {
		}.getType();
        Map<String,String> params = JSONUtil.parseJSON(result,type);
		
		return params.get("fileID");
	}
	
	@Override
	public String uploadAvatar(String filePath) throws AppException {
		String fileID =null;
		File file = new File(filePath);
		UploadFile fileItem = new UploadFile("file",file.getName(),file,null);
		
		String result = this.requestFile(BaseConfiguration.getAvatarUpload(this.mContext),null,fileItem);
		
		// A blank reply skips parsing, so this method returns null instead of reading a map.
		if(!StringUtil.isBlank(result)){
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
	        Map<String,String> params = JSONUtil.parseJSON(result,type);
	        fileID = params.get("fileID");
		}
		
		return fileID;
	}
}
