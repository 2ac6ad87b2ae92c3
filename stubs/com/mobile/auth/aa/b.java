// Stand-in for the sign-in SDK's gateway client: sends the pre-auth request to the operator's
// gateway, whose address is the system property GATEWAY (this machine by default).
package com.mobile.auth.aa;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class b {
	public static final String GATEWAY = "mobile.auth.gateway";
	private static final b CLIENT = new b();

	public static b a() {
		return CLIENT;
	}

	public void a(Context context, int timeout, String requestId, c callback) {
		new Thread(() -> {
			try {
				String gateway = System.getProperty(GATEWAY, "http://127.0.0.1:8090/preauth");
				HttpURLConnection connection = (HttpURLConnection)
					new URL(gateway + "?requestId=" + URLEncoder.encode(requestId, "UTF-8")).openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				try (InputStream in = connection.getInputStream()) {
					callback.a(1, new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				callback.a(2, e.getMessage());
			}
		}).start();
	}
}
