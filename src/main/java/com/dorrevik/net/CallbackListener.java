/*
 * Gives every login, member-center, payment and logout callback an empty body, so a caller
 * subclasses it and overrides only the events it handles; any callback left alone does nothing
 * when called.
 */
package com.dorrevik.net;

import android.os.Bundle;

import com.dorrevik.error.DorrevikError;

/**
 * 登录、会员中心、支付、登出的回调，调用方只覆盖需要的方法
 */
public class CallbackListener {
	public void onLoginSuccess(Bundle bundle) {
	}

	public void onLoginError(DorrevikError error) {
	}

	public void onMemberCenterBack() {
	}

	public void onMemberCenterError(DorrevikError error) {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DorrevikError error, String orderNo) {
	}

	public void onError(Error error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DorrevikError error) {
	}
}
