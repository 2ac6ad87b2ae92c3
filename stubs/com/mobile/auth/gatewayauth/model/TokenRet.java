// Stand-in for the number sign-in SDK's result: the code, message and token of a JSON answer.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
	private JSONObject json;

	/** Null for text that isn't JSON. */
	public static TokenRet fromJson(String text) {
		try {
			TokenRet ret = new TokenRet();
			ret.json = new JSONObject(text);
			return ret;
		} catch (JSONException e) {
			return null;
		}
	}

	public String getCode() {
		return json.optString("code");
	}

	public String getMsg() {
		return json.optString("msg");
	}

	public String getToken() {
		return json.optString("token");
	}
}
