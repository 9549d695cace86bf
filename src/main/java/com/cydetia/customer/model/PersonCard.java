package com.cydetia.customer.model;

import java.io.Serializable;

/**
 * 名片（UploadFeedBean的列表元素）
 */
public class PersonCard implements Serializable {

	/**
	 * Fixed so serialized forms stay compatible across builds.
	 */
	private static final long serialVersionUID = 1697195701832204040L;
}
