/*
 * Builds and sends server requests for subclasses: each request method assembles a request, passes
 * its URL through withToken to append the shared query parameters, then hands it to execute.
 * execute sends it on a fresh HttpClient, reads the body and either returns it or turns it into an
 * AppException. Only mContext is kept between calls, for reading the cached token.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务端 HTTP 请求的基类：GET（参数进查询串）、JSON POST、multipart 文件上传。
 * 每个请求的查询串都带 uid=1 和已保存的 access_token；返回 200/201 时得到 UTF-8 正文，
 * 其他状态抛出 AppException（errorCode 取正文 {"errorCode":..} 中的值，没有时为 e3000，
 * responseCode 为 HTTP 状态）。
 */
public abstract class BaseHttpProvider {

	/** 上下文对象 */
	protected Context mContext = null;

	public BaseHttpProvider(Context context) {
		this.mContext = context;
	}

	public String requestGet(String url) throws AppException {
		return requestGet(url, null);
	}

	/**
	 * GET 请求，params 按 UTF-8 编码后放进查询串（值为 null 的参数不发送；
	 * params 自带 access_token 时不再加缓存中的令牌）
	 */
	public String requestGet(String url, Map<String, String> params) throws AppException {
		// Each kept pair ends with "&", so the uid=1 that withToken appends follows without an
		// extra separator; e.g. {q: "a b"} gives "q=a+b&".
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					query.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
				}
			}
		}
		// A key access_token that is present but null is skipped by the loop yet still stops the
		// cached token being added, so no token is sent at all.
		return execute(new HttpGet(withToken(url, query, params != null && params.containsKey("access_token"))));
	}

	/**
	 * POST 请求，正文为 params 的 JSON（application/json; charset=UTF-8）
	 */
	public String requestPost(String url, Map<String, Object> params) throws AppException {
		// Only uid and the cached token go in the URL; the parameters travel as the JSON body.
		HttpPost post = new HttpPost(withToken(url, new StringBuilder(), false));
		String json = JSONUtil.toJSON(params);
		// When toJSON gives null the POST is sent with no body.
		if (json != null) {
			try {
				ByteArrayEntity entity = new ByteArrayEntity(json.getBytes("UTF-8"));
				entity.setContentType("application/json; charset=UTF-8");
				post.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				throw new AppException(ErrorCode.e3000, e);
			}
		}
		return execute(post);
	}

	/**
	 * multipart/form-data 上传：params 各为一个文字部分（可为 null），file 为文件部分
	 */
	public String requestFile(String url, Map<String, Object> params, UploadFile file) throws AppException {
		// The current time makes the boundary differ from one request to the next.
		String boundary = "----CydetiaBoundary" + System.currentTimeMillis();
		HttpPost post = new HttpPost(withToken(url, new StringBuilder(), false));
		try {
			// The whole body, file included, is built in memory before sending; a file read error
			// becomes an e3000 AppException.
			ByteArrayEntity entity = new ByteArrayEntity(file.toMultipart(boundary, params));
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
		} catch (IOException e) {
			throw new AppException(ErrorCode.e3000, e);
		}
		return execute(post);
	}

	/**
	 * 执行请求：200/201 返回 UTF-8 正文，其他状态抛出带服务端 errorCode 与 HTTP 状态的 AppException
	 */
	@SuppressWarnings("deprecation")
	protected String execute(HttpUriRequest request) throws AppException {
		HttpClient client = HttpClientFactory.getHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// The body is read before the status check so both a success result and the error JSON
			// come from it; a response without an entity gives null.
			String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_CREATED) {
				return body;
			}
			ErrorBody error = null;
			// Parse failures are swallowed so a non-JSON error page still ends as an e3000
			// AppException carrying the HTTP status.
			try {
				error = JSONUtil.parseJSON(body, ErrorBody.class);
			} catch (Exception e) {
				// 正文不是错误 JSON，按 e3000 处理
			}
			AppException ae = new AppException(ErrorCode.e3000, error == null ? null : error.errorMessage);
			// The server's code replaces e3000 only when present; e.g. a 404 with
			// {"errorCode":1001} gives errorCode 1001 and responseCode 404.
			if (error != null && error.errorCode != null) {
				ae.setErrorCode(error.errorCode);
			}
			ae.setResponseCode(status);
			throw ae;
		} catch (IOException e) {
			// Network and read failures, including the timeouts set in HttpClientFactory, become
			// e3000 with no response code set here.
			throw new AppException(ErrorCode.e3000, e);
		} finally {
			// Each request has its own client, so shutting its connection manager here releases
			// the connection on success, error status and exception alike.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 在 url 后加上 query、uid=1 与缓存中的 access_token（有令牌且 query 里没有时）
	 */
	private String withToken(String url, StringBuilder query, boolean hasToken) {
		query.append("uid=1");
		String token = hasToken ? null : CacheUserData.readToken(mContext);
		if (!StringUtil.isEmpty(token)) {
			query.append("&access_token=").append(encode(token));
		}
		// Uses "&" when the url already has a query string, so its existing parameters stay.
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw text if the UTF-8 charset name is rejected.
			return value;
		}
	}

	/** 服务端的错误正文 */
	private static class ErrorBody {
		/**
		 * A null errorCode leaves e3000 in the thrown exception.
		 */
		Integer errorCode;
		String errorMessage;
	}
}
