package com.cydetia.customer.message.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.mobile.esn.model.common.MPageObject;

/**
 * Message storage contract. MessageProviderDBImpl serves it from the local database and
 * MessageProviderHttpImpl from the server, so return values differ by implementation.
 */
public interface MessageProvider {

	/**
	 * 得到最新信息
	 * 
	 * @param destId 发送人ID
	 * @param time 当前最大时间
	 * @param pageNo 取第几页
	 * @param pageSize 每页显示条数
	 * @return
	 * @throws AppException
	 */
	MPageObject<MPrivateMessage> findNewMessage(String destId, String time, int pageNo, int pageSize) throws AppException;

	/**
	 * 分页查询历史信息
	 * 
	 * @param destId 发送人ID
	 * @param time 当前最小时间
	 * @param pageNo 取第几页
	 * @param pageSize 每页显示条数
	 * @return
	 * @throws AppException
	 */
	MPageObject<MPrivateMessage> findHistoryMessage(String destId, String time, int pageNo,
			int pageSize) throws AppException;

	/**
	 * Invite notifications, paged. The local store returns only those newer than time for the
	 * current user, newest first.
	 */
	MPageObject<MSystemInviteBean> findNotification(String time, int pageNo, int pageSize) throws AppException;

	/**
	 * 保存
	 * 
	 * @param mess
	 * @return contentID
	 * @throws AppException
	 */
	Long saveMessage(MPrivateMessage mess) throws AppException;
	
	/**
	 * 更新消息状态
	 * @param mess
	 * @param isRead
	 * @param isSuccess
	 * @throws AppException
	 */
	boolean updateMessageState(MPrivateMessage mess, Boolean isRead, Integer isSuccess) throws AppException;
	
	/**
	 * 更新消息状态
	 * @param subjectID
	 * @throws AppException
	 */
	int updateMessageState(String subjectID, Boolean isRead) throws AppException;

	/**
	 * 邀请信息保存
	 * @param invite
	 * @return
	 * @throws AppException
	 */
	boolean saveInvite(MSystemInviteBean invite) throws AppException;
	
	/**
	 * 邀请信息更新
	 * @param messID
	 * @param isDeal
	 * @throws AppException
	 */
	boolean updateInviteState(String messID, Boolean isDeal) throws AppException;
	/**
	 * 邀请信息未读信息更新
	 * @param messID
	 * @param isRead
	 * @throws AppException
	 */
	int updateInviteRead(String messID, Boolean isRead) throws AppException;
	
	/**
	 * 得到发送人的messageId
	 * @param destPID
	 * @param destPName
	 * @param destCID
	 * @return
	 * @throws AppException
	 */
	long getMessageId(String destPID, String destPName, String destCID) throws AppException;
	

}
