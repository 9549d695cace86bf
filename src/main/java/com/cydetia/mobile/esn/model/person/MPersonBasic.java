/*
 * Empty serializable type; its fixed serialVersionUID keeps the serialized form stable.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;

/**
 * 个人基本信息（MPerson/MPersonAll 的组成部分，客户端不读取其中的字段）。
 */
public class MPersonBasic implements Serializable {

	private static final long serialVersionUID = 15363676864495L;
}
