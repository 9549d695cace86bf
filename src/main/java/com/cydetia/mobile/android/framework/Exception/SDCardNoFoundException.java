/*
 * Carries only the fixed message from its single no-argument constructor, with no cause attached.
 */
package com.cydetia.mobile.android.framework.Exception;

/**
 * 没有可用的 SD 卡（保存文件的目录不可用）时抛出；非受检异常。
 */
public class SDCardNoFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SDCardNoFoundException() {
		super("SD卡不存在");
	}
}
