/*
 * Static factory for HTTP-backed providers; nothing is cached, so each call builds a new object
 * with no state shared between them.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.IDataRequestExecutor;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.android.framework.provider.attachment.IAttachmentProvider;
import com.cydetia.mobile.android.framework.provider.attachment.impl.AttachProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.attachment.impl.AttachmentProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.provider.oauth.impl.OauthProviderHttpImpl;

/**
 * 框架 Provider 工厂（应用的 ProviderFactory 继承它）：每次调用都新建一个实例。
 */
public class BaseProviderFactory {

	public static OauthProvider getOauthProvider(Context context) {
		return new OauthProviderHttpImpl(context);
	}

	public static AttachProvider getAttachProvider(Context context) {
		return new AttachProviderHttpImpl(context);
	}

	/**
	 * Unlike the other two, this provider is bound to the caller's IDataRequestExecutor rather
	 * than a Context.
	 */
	public static IAttachmentProvider getAttachmentProvider(IDataRequestExecutor executor) {
		return new AttachmentProviderHttpImpl(executor);
	}
}
