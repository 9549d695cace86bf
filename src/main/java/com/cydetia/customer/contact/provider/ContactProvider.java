package com.cydetia.customer.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.customer.contact.model.ContactSalesBean;

import java.util.List;

/**
 * 联系人提供者
 */
public interface ContactProvider {

    /**
     * 查询可对话的朋友
     * 
     * @return
     * @throws AppException
     */
    List<ContactSalesBean> findFriends() throws AppException;

    /**
     * 保存可对话的朋友
     * 
     * @param friends
     * @return
     * @throws AppException
     */
    int saveFriends(List<ContactSalesBean> friends) throws AppException;
}
