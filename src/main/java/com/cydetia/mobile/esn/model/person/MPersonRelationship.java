/*
 * Empty serializable type whose fixed serialVersionUID keeps its serialized form stable.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;

/**
 * 人员关系（MPerson/MPersonAll 的组成部分，客户端不读取其中的字段）。
 */
public class MPersonRelationship implements Serializable {

	private static final long serialVersionUID = 14366019627429L;
}
