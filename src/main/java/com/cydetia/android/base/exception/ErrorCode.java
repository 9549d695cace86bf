package com.cydetia.android.base.exception;

/**
 * 错误码：code() 是名字里的数字（与服务端 errorCode 一致），desc() 是给用户看的提示。
 */
public enum ErrorCode {
	/** 登录已过期（服务端 errorCode 1003） */
	e1003(1003, "登录已过期，请重新登录"),
	/** 通用失败 */
	e3000(3000, "服务器繁忙，请稍候再试"),
	/** 没有网络 */
	e8000(8000, "请检查你的网络"),
	/** 文件传输出错 */
	e8001(8001, "文件传输出错，请稍候再试"),
	/** 数据库执行出错 */
	e8015(8015, "数据库操作出错"),
	/** 数据库查询出错 */
	e8016(8016, "数据库查询出错"),
	/** 数据库插入出错 */
	e8017(8017, "数据库插入出错"),
	/** 数据库删除出错 */
	e8018(8018, "数据库删除出错"),
	/** 数据库更新出错 */
	e8019(8019, "数据库更新出错"),
	/** 用户名或密码错误（认证返回 400） */
	e9000(9000, "用户名或密码错误，请重新输入");

	private final int code;

	private final String desc;

	private ErrorCode(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int code() {
		return code;
	}

	public String desc() {
		return desc;
	}
}
