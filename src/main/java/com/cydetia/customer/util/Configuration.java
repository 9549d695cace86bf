/*
 * Static accessors that map each client feature to the configuration value behind a property key,
 * read through getProperty inherited from BaseConfiguration. Most methods return the property as
 * it stands. The portal and short-link helpers instead build full addresses by appending IDs and
 * fixed query parameters, and getWebPortal also reads the cached person ID from CacheUserData.
 */
package com.cydetia.customer.util;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheUserData;

/**
 * 配置工具类
 * 
 */
public class Configuration extends BaseConfiguration {
        
        /**
         * 记录消息数
         * @param context
         * @return
         */
        public static String getMessageCount(Context context) {
                
                // Each getter passes its own fixed key to getProperty and checks nothing, so a
                // missing key yields whatever getProperty returns.
                return getProperty(context, "mobile.message.count");
        }

        /**
         * 获取消息，网络消息下载
         * @param context
         * @return
         */
        public static String getMessageDownload(Context context) {
                
                // The message download, upload and provide lookups use sibling keys under
                // mobile.message.
                return getProperty(context, "mobile.message.download");
        }

        /**
         * 发送消息，网络消息上传
         * @param context
         * @return
         */
        public static String getMessageUpload(Context context) {
                
                return getProperty(context, "mobile.message.upload");
        }
        
        /**
         * 提取消息，确认消息发给客户端，无论成功失败
         * @param context
         * @return
         */
        public static String getMessageProvide(Context context) {
                
                return getProperty(context, "mobile.message.provide");
        }

        /**
         * 获取短信邀请列表
         * @param context
         * @return
         */
        public static String getSMSInviteList(Context context) {
                
                // The SMS invite list and its confirmation read sibling keys under
                // mobile.invite.sms.
                return getProperty(context, "mobile.invite.sms.list");
        }

        /**
         * 短信邀请确认
         * @param context
         * @return
         */
        public static String getSMSInviteAgree(Context context) {
                
                return getProperty(context, "mobile.invite.sms.agree");
        }
        
        /**
         * 注册url
         * @param context
         * @return
         */
        public static String getRegUrl(Context context) {

                // getRegUrl, getMicReg and getSmsReg all read keys under mobile.reg; this one
                // reads the host entry.
                return getProperty(context, "mobile.reg.host");
        }
        
        /**
         * 获取注册银行卡，微信号
         * @param context
         * @return
         */
        public static String getMicReg(Context context) {
                return getProperty(context, "mobile.reg.mic");
        }
        
        /**
         * 获取注册、忘记密码短信验证码
         * @param context
         * @return
         */
        public static String getSmsReg(Context context) {
                return getProperty(context, "mobile.reg.sms");
        }

        /**
         * 面对面邀请
         * @param context
         * @return
         */
        public static String getFaceInvite(Context context) {
                
                // The face-to-face invite and its cancellation read mobile.invite.face and its
                // .cancel sub-key.
                return getProperty(context, "mobile.invite.face");
        }
        
        /**
         * 面对面取消请求
         * @param context
         * @return
         */
        public static String getFaceInviteCancel(Context context) {
                
                return getProperty(context, "mobile.invite.face.cancel");
        }
        
        /**
         * 通讯录
         * @param context
         * @return
         */
        public static String getContactList(Context context) {
                
                return getProperty(context, "mobile.contacts.list");
        }

        /**
         * 获取个人信息url
         * @param context
         * @return
         */
        public static String getPersonInfo(Context context) {
                
                return getProperty(context, "mobile.person.show");
        }

        
        /**  获取社区内的当前人名片url
         * @param context
         * @return
         */
        public static String getCurrPersonCard(Context context) {
                
                // The current-person card, any person's card and the card update all use keys
                // under mobile.person.card.
                return getProperty(context, "mobile.person.card.current");
        }
        
        /**
         * 获取社区内的人名片url
         * @return the personCard
         */
        public static String getPersonCard(Context context) {
                
                return getProperty(context, "mobile.person.card.show");
        }

        
        /** 更新人名片
         * @param context
         * @return
         */
        public static String getUpdatePersonCard(Context context) {
                return getProperty(context, "mobile.person.card.update");
                
        }
        
        
        /**
         * 个人参加社区列表
         * @param context
         * @return
         */
        public static String getPersonCommunities(Context context) {
                
                return getProperty(context, "mobile.person.community");
        }
        
        /**
         * 搜索社区
         * @param context
         * @return
         */
        public static String findCommunities(Context context) {
                
                // Search and join read keys under mobile.community, separate from the person's own
                // list under mobile.person.community.
                return getProperty(context, "mobile.community.search");
        }
        
        /**
         * 加入社区
         * @param context 
         * @return
         */
        public static String joinCommunity(Context context) {
                
                return getProperty(context, "mobile.community.join");
        }
        

        
        /**
         * 通告分享url
         * 
         * @param context
         * @param actionId
         * @return
         */
        public static String getWebShortChain(Context context, String actionId) {
                
                // Appends actionId directly to the base from the one-argument getWebShortChain,
                // with no separator, so that base must already end where the ID belongs.
                return getWebShortChain(context) + actionId;
        }

        /**
         * 门户url
         * 
         * @param context
         * @param contentId
         * @return
         */
        public static String getWebPortal(Context context, String contentId) {
                
                // Builds property + contentId + "&personID=" + the cached person ID. For example,
                // a property of P?id=, content 42 and person 7 give P?id=42&personID=7, so the
                // property value must already open a query.
                String personID = "&personID=" + CacheUserData.readPersonID(context);
                return getProperty(context, "web.portal") + contentId + personID;
        }

        /**
         * 门户页面url
         * @param context
         * @param cid
         * @return
         */
        public static String getPortalUrl(Context context, String cid, String personID, String topicShow) {

                // Unlike getWebPortal, this takes the person ID from the caller. With cid c1,
                // personID p1 and topicShow 1, the result is host/m/p.action?c=c1&personID=p1,
                // then the fixed systemType, clientType and backShow=1 parameters, then
                // &topicShow=1. Values are concatenated as given.
                return getWebHost(context) + "/m/p.action?c=" + cid + "&personID=" + personID + "&systemType=MOBILESYSTEMTYPEANDROID" + "&clientType=MOBILEROLETYPECUSTOMER&backShow=1" + "&topicShow=" + topicShow;
        }
        
        /**
         * Returns the web.forget property unchanged.
         */
        public static String getForgetPass(Context context){
        	return getProperty(context, "web.forget");
        }
        
}
