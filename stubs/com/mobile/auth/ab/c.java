// Stand-in for the sign-in SDK's event record: logs each event of a request.
package com.mobile.auth.ab;

import android.content.Context;
import android.util.Log;

public class c {
	public static void a(Context context, String code, String msg) {
		Log.i("MobileAuth", "event " + code + " " + msg);
	}
}
