package com.cydetia.stub.server;

import java.util.List;

/**
 * The stand-in server's web pages: a community portal (web.host /m/p.action), one portal
 * content (web.portal), the registration form (mobile.reg.host) and the forgotten-password form
 * (web.forget). Links into the app go through the WebView bridge `window.injs`
 * (joinWork, goOpenFile, goBack, goFinish).
 */
final class Pages {

	private Pages() {
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/** A JavaScript string literal, safe inside an HTML attribute after esc(). */
	static String js(String s) {
		StringBuilder b = new StringBuilder("'");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '\\' || c == '\'') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '"') {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('\'').toString();
	}

	/** An onclick calling the app bridge when it is there. */
	static String bridge(String call) {
		return esc("if(window.injs){window.injs." + call + ";}return false;");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><style>"
				+ "body{font-family:sans-serif;margin:0;padding:12px;color:#333}"
				+ "h1{font-size:20px}h2{font-size:16px;margin:4px 0}.item{border-bottom:1px solid #ddd;padding:8px 0}"
				+ "img{max-width:100%}.btn{display:inline-block;padding:8px 16px;background:#2a7ae2;color:#fff;"
				+ "border-radius:4px;text-decoration:none;border:0}.err{color:#c00}.muted{color:#888;font-size:12px}"
				+ "label{display:block;margin:8px 0}input{width:100%;padding:6px;box-sizing:border-box}"
				+ "</style></head><body>\n" + body + "\n</body></html>";
	}

	private static String backLink(boolean show) {
		return show ? "<p><a id=\"back\" href=\"#\" onclick=\"" + bridge("goBack()") + "\">返回</a></p>\n" : "";
	}

	private static String fileLink(Store.FileItem f, String label) {
		return "<a class=\"file\" href=\"#\" onclick=\"" + bridge("goOpenFile(" + js(f.fileID) + "," + js(f.fileName) + ")")
				+ "\">" + esc(label) + "</a> <span class=\"muted\">" + esc(Store.sizeText(f.data.length)) + "</span>";
	}

	/** The community portal: its contents newest first, a join link for non-members. */
	static String portal(Store store, Store.Community c, String personID, boolean member, boolean back,
			boolean topic, String pictureUrl, String contentUrl) {
		StringBuilder b = new StringBuilder();
		b.append(backLink(back));
		if (topic) {
			b.append("<h1 id=\"community\">").append(esc(c.communityName)).append("</h1>\n");
			b.append("<p class=\"muted\">").append(esc(c.companyName)).append("</p>\n");
		}
		if (member) {
			b.append("<p id=\"member\" class=\"muted\">您已加入该社区</p>\n");
		} else {
			b.append("<p><a id=\"join\" class=\"btn\" href=\"#\" onclick=\"")
					.append(bridge("joinWork(" + js(c.communityID) + "," + js(c.communityName) + ")"))
					.append("\">加入社区</a></p>\n");
		}
		List<Store.Content> contents = store.portalContents(c);
		if (contents.isEmpty()) {
			b.append("<p class=\"muted\">暂无内容</p>\n");
		}
		for (Store.Content x : contents) {
			b.append("<div class=\"item\" id=\"content-").append(esc(x.contentID)).append("\">");
			Store.FileItem f = store.file(x.fileID);
			if (Store.TYPE_FILE.equals(x.type) && f != null) {
				b.append("<h2>").append(fileLink(f, x.title)).append("</h2>");
			} else {
				b.append("<h2><a href=\"").append(esc(contentUrl + x.contentID + "&personID=" + (personID == null ? "" : personID)))
						.append("\">").append(esc(x.title)).append("</a></h2>");
				if (x.picId != null) {
					b.append("<img src=\"").append(esc(pictureUrl + "?fileID=" + x.picId + "&communityID=" + c.communityID + "&size=2"))
							.append("\" alt=\"\">");
				}
			}
			b.append("<p>").append(esc(x.sumary)).append("</p><p class=\"muted\">").append(esc(x.publishTime)).append("</p></div>\n");
		}
		return page(c.communityName, b.toString());
	}

	/** One content: title, picture, text and its file. */
	static String content(Store store, Store.Community c, Store.Content x, String pictureUrl) {
		StringBuilder b = new StringBuilder();
		b.append(backLink(true));
		b.append("<h1 id=\"title\">").append(esc(x.title)).append("</h1>\n");
		b.append("<p class=\"muted\">").append(esc(c.communityName)).append(" · ").append(esc(x.publishTime)).append("</p>\n");
		if (x.picId != null) {
			b.append("<img src=\"").append(esc(pictureUrl + "?fileID=" + x.picId + "&communityID=" + c.communityID + "&size=2"))
					.append("\" alt=\"\">\n");
		}
		b.append("<p>").append(esc(x.body != null ? x.body : x.sumary)).append("</p>\n");
		Store.FileItem f = store.file(x.fileID);
		if (f != null) {
			b.append("<p>").append(fileLink(f, f.fileName)).append("</p>\n");
		}
		return page(x.title, b.toString());
	}

	/** The registration form; hidden token/personID when an existing account registers. */
	static String regForm(String action, String mobile, String token, String personID, String error) {
		StringBuilder b = new StringBuilder();
		b.append("<h1>注册</h1>\n");
		if (error != null) {
			b.append("<p id=\"error\" class=\"err\">").append(esc(error)).append("</p>\n");
		}
		b.append("<form id=\"reg\" method=\"post\" accept-charset=\"UTF-8\" action=\"").append(esc(action)).append("\">\n");
		if (token != null) {
			b.append("<input type=\"hidden\" name=\"access_token\" value=\"").append(esc(token)).append("\">\n");
		}
		if (personID != null) {
			b.append("<input type=\"hidden\" name=\"personID\" value=\"").append(esc(personID)).append("\">\n");
		}
		b.append("<label>手机号<input name=\"mobile\" type=\"tel\" value=\"").append(esc(mobile)).append("\"></label>\n");
		b.append("<label>密码<input name=\"password\" type=\"password\"></label>\n");
		b.append("<label>姓名<input name=\"personName\"></label>\n");
		b.append("<p><button class=\"btn\" type=\"submit\">注册</button></p>\n</form>");
		return page("注册", b.toString());
	}

	/** Registration done: hands mobile and password to the app, which logs in. */
	static String regDone(String mobile, String password) {
		return page("注册成功", "<p id=\"done\">注册成功，正在登录…</p>\n<script>if(window.injs){window.injs.goFinish("
				+ js(mobile) + "," + js(password) + ");}</script>");
	}

	static String message(String title, String text) {
		return page(title, "<h1>" + esc(title) + "</h1>\n<p id=\"message\">" + esc(text) + "</p>");
	}

	static String forgetForm(String action, String error) {
		StringBuilder b = new StringBuilder("<h1>找回密码</h1>\n");
		if (error != null) {
			b.append("<p id=\"error\" class=\"err\">").append(esc(error)).append("</p>\n");
		}
		b.append("<form id=\"forget\" method=\"post\" accept-charset=\"UTF-8\" action=\"").append(esc(action)).append("\">\n")
				.append("<label>注册手机号<input name=\"mobile\" type=\"tel\"></label>\n")
				.append("<p><button class=\"btn\" type=\"submit\">发送新密码</button></p>\n</form>");
		return page("找回密码", b.toString());
	}
}
