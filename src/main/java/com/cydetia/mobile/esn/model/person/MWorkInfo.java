/*
 * No fields of its own; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;

/**
 * 工作经历（MPerson/MPersonAll 的组成部分，客户端不读取其中的字段）。
 */
public class MWorkInfo implements Serializable {

	private static final long serialVersionUID = 739467327409L;
}
