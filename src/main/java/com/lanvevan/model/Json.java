/*
 * fastjson fills success, msg and obj through the setters; obj is declared Object, so readers must
 * check or convert its runtime type before using it.
 */
package com.lanvevan.model;

/**
 * The server's answer {success, msg, obj}, filled by fastjson in HttpService. msg carries the
 * error code or the new ucode; obj carries data such as the last appid.
 */
public class Json {

	private boolean success;
	private String msg;
	private Object obj;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
