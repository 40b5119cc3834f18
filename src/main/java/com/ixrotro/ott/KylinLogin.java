/*
 * Wraps the Dorrevik SDK's login and logout behind a lazily created singleton whose platform field
 * picks the provider; PLATFORM_NONE makes both calls do nothing. The Dorrevik client is built on
 * the first login or logout from the fixed merchant, app, server and key values, then reused. A
 * successful login hands the user fields to the GameCpp passed in, and errors are shown with
 * Util.alert.
 */
package com.ixrotro.ott;

import android.content.Context;
import android.os.Bundle;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.net.CallbackListener;
import com.dorrevik.net.Dorrevik;
import com.dorrevik.util.Util;

public class KylinLogin {
	private static KylinLogin instance;
	public static byte PLATFORM_NONE = 0;
	public static byte PLATFORM_DORREVIK = 1;

	public byte platform;

	final String merchantId = "YOUR_MERCHANT_ID";// 商户id
	final String appId = "YOUR_APP_ID";
	final String serverSeqNum = "1";// 服务器号
	final String appKey = "YOUR_APP_KEY";

	private Dorrevik dorrevik;

	private KylinLogin() {
	}

	/**
	 * The first call sets platform to PLATFORM_DORREVIK; the field is public, so callers may
	 * change it afterwards.
	 */
	public static KylinLogin getInstance() {
		if (instance == null) {
			instance = new KylinLogin();
			instance.platform = PLATFORM_DORREVIK;
		}

		return instance;
	}

	public void login(final Context context) {
		if (platform == PLATFORM_NONE)
			return;
		if (platform == PLATFORM_DORREVIK) {
			if (dorrevik == null) {
				dorrevik = new Dorrevik(merchantId, appId, serverSeqNum, appKey);
			}
			Integer serverId = 1;
			dorrevik.openLoginDialog(context, serverId, new CallbackListener() {
				@Override
				public void onLoginSuccess(Bundle bundle) {
					if (bundle == null || bundle.size() == 0) {

					} else {
						// A null or empty bundle passes nothing on. Otherwise the keys dj_token,
						// dj_mid, dj_username and dj_nickname are read in that order, but only as
						// many as the bundle has entries: two entries yield token and mid only,
						// and a missing key gives null.
						String[] bundleStr = { "token", "mid", "username",
								"nickname" };
						int size = Math.min(bundle.size(), bundleStr.length);
						String[] data = new String[size];
						for (int i = 0; i < size; i++) {
							data[i] = bundle.getString("dj_" + bundleStr[i]);
						}

						((GameCpp) context).passDJUserInfo(data);
					}
				}

				@Override
				public void onLoginError(DorrevikError error) {
					int errorCode = error.getMErrorCode();
					String errorMsg = error.getMErrorMessage();
					Util.alert(context, "onLoginError:" + errorCode + "|"
							+ errorMsg);
				}

				@Override
				public void onError(Error error) {					
					String errorMessage = error.getMessage();
					Util.alert(context, "onError:" + errorMessage);
				}
			});
		}
	}

	public void logout(final Context context) {
		if (platform == PLATFORM_NONE)
			return;
		if (platform == PLATFORM_DORREVIK) {
			if (dorrevik == null) {
				dorrevik = new Dorrevik(merchantId, appId, serverSeqNum, appKey);
			}
			dorrevik.logout(context, new CallbackListener() {
				@Override
				public void onLogoutSuccess() {
					Util.alert(context, "logout ok");
				}

				@Override
				public void onLogoutError(DorrevikError error) {
					int errorCode = error.getMErrorCode();
					String errorMsg = error.getMErrorMessage();
					Util.alert(context, "onLogoutError:" + errorCode + "|"
							+ errorMsg);
				}

				@Override
				public void onError(Error error) {
					Util.alert(context, "onError:" + error.getMessage());
				}
			});
		}
	}

}
