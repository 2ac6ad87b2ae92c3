// Stand-in for the number sign-in SDK: checks for a ready SIM card, opens a plain sign-in page and,
// when its login is tapped, runs the operator pre-auth and answers the access code as the token.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.mobile.auth.z.AuthController;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper implements com.mobile.auth.x.a {
	private static final String FAILED = "600011";
	static PhoneNumberAuthHelper instance;

	private Context context;
	private TokenResultListener listener;
	private int timeout;
	AuthRegisterXmlConfig xmlConfig;
	AuthUIConfig uiConfig;
	AuthPageActivity page;

	public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
		if (instance == null) {
			instance = new PhoneNumberAuthHelper();
		}
		instance.context = context.getApplicationContext();
		instance.listener = listener;
		return instance;
	}

	public void setAuthSDKInfo(String secret) {
		// The stand-in has no sign-in service to hand the key to.
	}

	public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
		xmlConfig = config;
	}

	public void setAuthUIConfig(AuthUIConfig config) {
		uiConfig = config;
	}

	public void checkEnvAvailable(int type) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY) {
			listener.onTokenSuccess(answer("600024", "msg", "终端支持认证"));
		} else {
			listener.onTokenFailed(answer(FAILED, "msg", "没有可用的SIM卡"));
		}
	}

	public void getLoginToken(Context context, int timeout) {
		this.timeout = timeout;
		context.startActivity(new Intent(context, AuthPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void hideLoginLoading() {
		if (page != null) {
			page.setLoading(false);
		}
	}

	public void quitLoginPage() {
		if (page != null) {
			page.finish();
			page = null;
		}
	}

	/** The page's login: the operator pre-auth, whose access code is answered as the token. */
	void login() {
		new AuthController().start(context, timeout, timeout, this);
	}

	@Override
	public void a(String msg) {
		listener.onTokenFailed(answer(FAILED, "msg", msg));
	}

	@Override
	public void a(String msg, String data) {
		try {
			listener.onTokenSuccess(answer("600000", "token", new JSONObject(data).getString("accessCode")));
		} catch (JSONException e) {
			a(e.getMessage());
		}
	}

	@Override
	public void b(String msg, String data) {
		a(msg);
	}

	private static String answer(String code, String key, String value) {
		return "{\"code\":\"" + code + "\",\"" + key + "\":" + JSONObject.quote(value) + "}";
	}
}
