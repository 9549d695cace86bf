/*
 * No fields of its own; its fixed serialVersionUID keeps its serialized form stable.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;

/**
 * 个人统计（MPerson/MPersonAll 的组成部分，客户端不读取其中的字段）。
 */
public class MPersonCount implements Serializable {

	private static final long serialVersionUID = 24651283678965L;
}
