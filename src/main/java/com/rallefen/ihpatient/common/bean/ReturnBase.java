/*
 * Holds the common envelope of a server reply: a code string, a message, and a flag with its own
 * message saying the password will soon expire. The R_CODE constants are the code values the
 * client compares against. RequestUtils.CallBack treats R_CODE_SUCCESS as success and
 * R_CODE_NOT_LOGIN as the logout case. The class is Serializable, so it can pass through Java
 * serialization.
 */
package com.rallefen.ihpatient.common.bean;

import java.io.Serializable;

public class ReturnBase implements Serializable {

	/**
	 * 正常返回文本
	 */
	public static final String R_CODE_SUCCESS = "success";
	/**
	 * 错误返回文本
	 */
	public static final String R_CODE_FAILURE = "failure";
	/**
	 * 异常返回文本
	 */
	public static final String R_CODE_ERROR = "error";
	/**
	 * 参数错误
	 */
	public static final String R_CODE_PARAM_VALID = "paramValid";
	/**
	 * 未登录
	 */
	public static final String R_CODE_NOT_LOGIN = "notLogin";
	/**
	 * 无权限
	 */
	public static final String R_CODE_PERMISSION_DENIED = "denied";

	/**
	 * 返回标志
	 */
	private String code;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 即将过期标志
	 */
	private boolean pwdSoonExpired;
	/**
	 * 即将过期消息
	 */
	private String pwdSoonMsg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getPwdSoonMsg() {
		return pwdSoonMsg;
	}

	public boolean isPwdSoonExpired() {
		return pwdSoonExpired;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPwdSoonExpired(boolean pwdSoonExpired) {
		this.pwdSoonExpired = pwdSoonExpired;
	}

	public void setPwdSoonMsg(String pwdSoonMsg) {
		this.pwdSoonMsg = pwdSoonMsg;
	}

	@Override
	public String toString() {
		// Wraps each string field in single quotes, so a field that was never set prints as
		// 'null'.
		final StringBuilder sb = new StringBuilder("ReturnBase{");
		sb.append("code='").append(code).append('\'');
		sb.append(", msg='").append(msg).append('\'');
		sb.append(", pwdSoonExpired=").append(pwdSoonExpired);
		sb.append(", pwdSoonMsg='").append(pwdSoonMsg).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
