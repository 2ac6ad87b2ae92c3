// Stand-in for the sign-in SDK's holder of the pre-auth listener: passes each outcome on to it.
package com.mobile.auth.z;

public class b {
	private com.mobile.auth.x.a listener;

	public void a(com.mobile.auth.x.a listener) {
		this.listener = listener;
	}

	public void a(String msg) {
		listener.a(msg);
	}

	public void a(String msg, String data) {
		listener.a(msg, data);
	}

	public void b(String msg, String data) {
		listener.b(msg, data);
	}
}
