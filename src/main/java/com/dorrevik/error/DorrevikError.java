/*
 * Holds one error as an integer code plus a message, both set once in the constructor and
 * afterwards only read through the two getters.
 */
package com.dorrevik.error;

/**
 * 登录、会员中心、支付的错误码和错误信息
 */
public class DorrevikError {
	private int mErrorCode;
	private String mErrorMessage;

	public DorrevikError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
