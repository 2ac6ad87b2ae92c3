// Stand-in for the sign-in SDK's pre-auth listener.
package com.mobile.auth.x;

public interface a {
	/** The pre-auth failed. */
	void a(String msg);

	/** The gateway gave an access code; data is its decoded JSON. */
	void a(String msg, String data);

	/** The gateway refused. */
	void b(String msg, String data);
}
