// Stand-in for the sign-in SDK's error log.
package com.mobile.auth.ab;

import android.util.Log;

public class d {
	public static void b(String msg) {
		Log.e("MobileAuth", String.valueOf(msg));
	}
}
