package com.cydetia.customer.portal.listener;

/**
 * Actions a hosted web page can trigger in the app. The implementation exposes each of these
 * methods to page script.
 */
public interface JavaScriptListener {

	/**
	 * 返回上一页
	 */
	void goBack();

	/**
	 * 回顶栏页面
	 * 
	 */
	void goTop();

	/**
	 * 回列表页面
	 */
	void goList();

	/**
	 * 回前一页面
	 */
	void goBackup();

	/**
	 * 结束返回
	 * 
	 * @param mobile
	 *            手机号码
	 * @param pwd
	 *            密码
	 */
	void goFinish(String mobile, String pwd);

	/**
	 * 打开制定文件
	 * 
	 * @param fileID
	 *            文件id
	 * @param fileName
	 *            文件名称
	 */
	void goOpenFile(String fileID, String fileName);

	/**
	 * 加入社区
	 * 
	 * @param communityid
	 *            社区id
	 * @param communitytname
	 *            社区名称
	 */
	void joinWork(String communityid, String communitytname);
}
