package com.cydetia.customer.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.person.MPerson;
import com.cydetia.mobile.esn.model.person.MPersonCard;

/**
 * <p>
 * 人员信息查询与更新
 * </p>
 */
public interface PersonProvider {

    /**
     * 查询人的当前名片
     * 
     * @param clientType
     * @return
     * @throws AppException
     */
    public MPersonCard CurrPersonCard(String clientType) throws AppException;

    /**
     * 查询人的指定名片
     * 
     * 根据PersonID与CommunityID查询
     * 
     * @param personId
     * @param communityID
     * @return
     * @throws AppException
     */
    public MPersonCard findPersonCard(String personId, String communityID) throws AppException;

    /**
     * 更新名片
     * 
     * @param mPersonCard
     * @return
     * @throws AppException
     */
    public Boolean updatePersonCard(MPersonCard mPersonCard) throws AppException;

    /**
     * 查询人员信息
     * 
     * 根据PersonID与CommunityID查询
     * 
     * @param personId
     * @param communityID
     * @return
     * @throws AppException
     */
    public MPerson findPerson(String personId, String communityID) throws AppException;

}
