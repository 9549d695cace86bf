/*
 * Uploads attachments one at a time through NetUtil.uploadFile, sending the same form fields with
 * each file. It writes each file's name and server-assigned fileID back into its MAttachment
 * entry.
 */
package com.cydetia.customer.service;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadService {
	private Context mContext;

	/**
	 * Leaves mContext null, yet uploadFile still passes it to Configuration.getFileUpload.
	 */
	public FileUploadService() {

	}

	public FileUploadService(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 上传附件
	 * 
	 * @param accessToken
	 *            请求文件上传accessToken
	 * @param uid
	 *            用户id
	 * @param communityID
	 *            社区ID
	 * @param from
	 *            上传来源
	 * @param files
	 *            本地文件信息
	 * @throws AppException
	 */
	public void uploadFile(String accessToken, String uid,
			String communityID, int from, List<MAttachment> files) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("from", from);
		params.put("communityID", communityID);
		params.put("uid", uid);
		params.put("access_token", accessToken);

		MAttachment fileBean = null;
		// Files go in list order. The first failure throws AppException with ErrorCode.e8001 and
		// stops the loop, so earlier entries keep their new fileID and later ones get none. An
		// empty list sends nothing.
		for (int i = 0; i < files.size(); i++) {
			fileBean = files.get(i);

			File file = new File(fileBean.getFilePath());
			fileBean.setFileName(file.getName());
			UploadFile formFile = new UploadFile("file", file.getName(), file, null);
			try {
				String result = NetUtil.uploadFile(Configuration.getFileUpload(mContext), params, formFile);

				// The response must be a JSON object with a fileID field; otherwise parsing throws
				// and ends the upload.
				fileBean.setFileID(new JSONObject(result).getString("fileID"));
			} catch (Exception e) {
				throw new AppException(ErrorCode.e8001, e);
			}
		}
	}
}
