// Stand-in for the sign-in SDK's log of what it caught.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class a {
	public static void a(Throwable e) {
		Log.e("MobileAuth", "caught", e);
	}
}
