/*
 * Serializable receiver entry with no fields of its own.
 */
package com.cydetia.customer.model;

import java.io.Serializable;

/**
 * 接收人（UploadFeedBean的列表元素）
 */
public class Receiver implements Serializable {

	private static final long serialVersionUID = 5580212903555263130L;
}
