/*
 * Its only state is the public, mutable fileID string.
 */
package com.cydetia.customer.vo;

/**
 * 用于从文件服务器上传文件后得到的结果
 */
public class FileRetVo {

	public String fileID;
}
