/*
 * Saves a person card as one user-cache entry per field and rebuilds a card from the same keys, so
 * keep and read must use identical key strings. Several keys equal CacheUserData constants, so
 * readPersonID and readCommunityID see the values written here. Each keep call commits on its own,
 * and read builds a new card each time, leaving missing string fields null and missing integer
 * fields -1.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.mobile.esn.model.person.MPersonCard;

/**
 * 保存和读取用户名片的工具类
 * 
 * 
 */
public class PersonCardKeeper {

	/**
	 * 保存Person Card对象到SharedPreferences。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param oCard
	 *            Person Card对象
	 */
	public static void keep(Context context, MPersonCard oCard) {
		// A null card throws NullPointerException at the first getter, before anything is written.
		CacheUserData.keep(context, "cardID", oCard.getCardID());
		CacheUserData.keep(context, "personId", oCard.getPersonID());
		CacheUserData.keep(context, "personName", oCard.getPersonName());
		CacheUserData.keep(context, "communityID", oCard.getCommunityID());
		CacheUserData.keep(context, "communityName", oCard.getCommunityName());
		CacheUserData.keep(context, "communityLogo", oCard.getCommunityLogo());
		CacheUserData.keep(context, "companyID", oCard.getCompanyID());
		CacheUserData.keep(context, "companyName", oCard.getCompanyName());
		CacheUserData.keep(context, "department", oCard.getDepartment());
		CacheUserData.keep(context, "orgID", oCard.getOrgID());
		CacheUserData.keep(context, "position", oCard.getPosition());
		CacheUserData.keep(context, "officeAddress", oCard.getOfficeAddress());
		CacheUserData.keep(context, "email", oCard.getEmail());
		CacheUserData.keep(context, "officePhone", oCard.getOfficePhone());
		CacheUserData.keep(context, "mobile", oCard.getMobile());
		CacheUserData.keep(context, "companyWebSite", oCard.getCompanyWebSite());
		
		// keepInt takes a primitive int, so a null Integer is mapped to -1 instead of failing on
		// unboxing; read uses -1 as its default, so null and never-stored both come back as -1.
		Integer authentication = oCard.getAuthentication();
		if(authentication == null)
			authentication = -1;
		CacheUserData.keepInt(context, "authentication", authentication);
		CacheUserData.keep(context, "pyjm", oCard.getPyjm());
		//性别
		Integer gender = oCard.getGender();
		if(gender == null)
			gender = -1;
		// Same null to -1 mapping as authentication.
		CacheUserData.keepInt(context, "gender", gender);
		CacheUserData.keep(context, "role", oCard.getRole());
		CacheUserData.keep(context, "biography", oCard.getBiography());
	}

	/**
	 * 从SharedPreferences读取Person Card信息
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 
	 * @return 返回用户对象
	 */
	public static MPersonCard read(Context context) {
		// Strings use CacheUserData.read with a null default, so missing fields stay null rather
		// than empty.
		MPersonCard oCard = new MPersonCard();
		oCard.setCardID(CacheUserData.read(context, "cardID"));
		oCard.setPersonID(CacheUserData.read(context, "personId"));
		oCard.setPersonName(CacheUserData.read(context, "personName"));
		oCard.setCommunityID(CacheUserData.read(context, "communityID"));
		oCard.setCommunityName(CacheUserData.read(context, "communityName"));
		oCard.setCommunityLogo(CacheUserData.read(context, "communityLogo"));
		oCard.setCompanyID(CacheUserData.read(context, "companyID"));
		oCard.setCompanyName(CacheUserData.read(context, "companyName"));
		oCard.setDepartment(CacheUserData.read(context, "department"));
		oCard.setOrgID(CacheUserData.read(context, "orgID"));
		oCard.setPosition(CacheUserData.read(context, "position"));
		oCard.setOfficeAddress(CacheUserData.read(context, "officeAddress"));
		oCard.setEmail(CacheUserData.read(context, "email"));
		oCard.setOfficePhone(CacheUserData.read(context, "officePhone"));
		oCard.setMobile(CacheUserData.read(context, "mobile"));
		oCard.setCompanyWebSite(CacheUserData.read(context, "companyWebSite"));
		// The -1 default matches the value keep writes for a null authentication.
		oCard.setAuthentication(CacheUserData.readInt(context, "authentication", -1));
		oCard.setPyjm(CacheUserData.read(context, "pyjm"));
		oCard.setGender(CacheUserData.readInt(context, "gender", -1));
		oCard.setRole(CacheUserData.read(context, "role"));
		oCard.setBiography(CacheUserData.read(context, "biography"));
		return oCard;
	}

}
