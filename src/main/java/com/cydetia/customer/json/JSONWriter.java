package com.cydetia.customer.json;

import java.io.Writer;

/**
 * JSON 文本写出器的基类：writer 是输出目标，mode 是当前状态（'i' 初始，'d' 已写完）。
 * JSONStringer 在 mode 为 'd' 时返回写出的文本。
 */
public class JSONWriter {

	/** 当前状态：'i' 初始，'d' 已写完 */
	protected char mode;

	/** 输出目标 */
	protected Writer writer;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
