// Stand-in for the sign-in SDK's request ids and its decryption of the gateway's data:
// AES/CBC, keyed by the SHA-256 of the request id; the data is Base64 of the IV and the cipher text.
package com.mobile.auth.y;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a {
	public static String a() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String b(String data, String key) throws GeneralSecurityException {
		byte[] bytes = Base64.getDecoder().decode(data);
		byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(bytes, 0, 16));
		return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
	}
}
