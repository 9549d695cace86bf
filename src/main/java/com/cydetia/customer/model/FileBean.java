/*
 * Serializable attachment entry with no fields of its own.
 */
package com.cydetia.customer.model;

import java.io.Serializable;

/**
 * 附件文件（UploadFeedBean的列表元素）
 */
public class FileBean implements Serializable {

	/**
	 * Fixed so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 8702796669340026263L;
}
