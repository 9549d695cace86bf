/*
 * Serializable portal entry with no fields of its own.
 */
package com.cydetia.customer.model;

import java.io.Serializable;

/**
 * 门户（UploadFeedBean的列表元素）
 */
public class Portal implements Serializable {

	private static final long serialVersionUID = 2975266889302221778L;
}
