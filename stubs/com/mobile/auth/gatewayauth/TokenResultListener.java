// Stand-in for the number sign-in SDK's result listener.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
	void onTokenSuccess(String response);

	void onTokenFailed(String response);
}
