// Stand-in for the sign-in SDK's gateway callback: code 1 with the response body when the gateway
// answered, another code with the error's text when it did not.
package com.mobile.auth.aa;

public interface c {
	void a(int code, String result);
}
