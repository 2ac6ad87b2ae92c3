// Stand-in for the operator's pre-auth gateway: an HTTP server on 127.0.0.1 (port chosen at start)
// that issues a new access code for each request carrying a request id, encrypted as the sign-in
// SDK's com.mobile.auth.y.a.b decrypts it, and refuses a request without one.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OperatorGateway {
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private volatile String lastAccessCode;

	public OperatorGateway() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/preauth", this::preAuth);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/preauth";
	}

	public String lastAccessCode() {
		return lastAccessCode;
	}

	public void stop() {
		server.stop(0);
	}

	private void preAuth(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String requestId = query != null && query.startsWith("requestId=") ? query.substring(10) : "";
		String body = "{\"code\":\"1001\",\"msg\":\"no request id\"}";
		if (!requestId.isEmpty()) {
			String accessCode = UUID.randomUUID().toString();
			String data = URLEncoder.encode("{\"accessCode\":\"" + accessCode + "\"}", "UTF-8");
			body = "{\"code\":\"0\",\"msg\":\"ok\",\"data\":\"" + encrypt(data, requestId) + "\"}";
			lastAccessCode = accessCode;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String encrypt(String text, String requestId) throws IOException {
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			byte[] key = MessageDigest.getInstance("SHA-256").digest(requestId.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(16 + sealed.length).put(iv).put(sealed).array());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
