package com.cydetia.customer.util;

import com.cydetia.customer.R;

/**
 * 表情：faceStrs为插入消息文本的表情代码，faceIcons为对应图标，按下标一一对应。
 * 代码各不相同，且没有一个是另一个的子串。
 */
public class Expression {

	/**
	 * 表情代码
	 */
	public static String[] faceStrs = { "[微笑]", "[大笑]", "[偷笑]", "[害羞]",
			"[调皮]", "[惊讶]", "[难过]", "[大哭]", "[生气]", "[疑问]", "[晕]", "[睡觉]",
			"[流汗]", "[可爱]", "[酷]", "[亲亲]", "[色]", "[鄙视]", "[再见]", "[鼓掌]",
			"[握手]", "[强]", "[弱]", "[爱心]", "[玫瑰]", "[咖啡]" };

	/**
	 * 表情图标
	 */
	public static int[] faceIcons = { R.drawable.face01, R.drawable.face02,
			R.drawable.face03, R.drawable.face04, R.drawable.face05,
			R.drawable.face06, R.drawable.face07, R.drawable.face08,
			R.drawable.face09, R.drawable.face10, R.drawable.face11,
			R.drawable.face12, R.drawable.face13, R.drawable.face14,
			R.drawable.face15, R.drawable.face16, R.drawable.face17,
			R.drawable.face18, R.drawable.face19, R.drawable.face20,
			R.drawable.face21, R.drawable.face22, R.drawable.face23,
			R.drawable.face24, R.drawable.face25, R.drawable.face26 };
}
