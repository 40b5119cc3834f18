/*
 * Encrypts a JSON object for upload: it reads the bundled public key on every call, splits the
 * UTF-8 bytes into chunks that each fit one RSA block, encrypts each chunk separately, and joins
 * the cipher blocks into one Base64 string without line breaks.
 */
package com.gallatec.ott.util;

import android.util.Base64;

import com.ixrotro.ott.aliyunpay.CommonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 上报参数加密：JSON 的 UTF-8 字节用服务器的 RSA 公钥（同目录的 rsa_public_key.pem）分段加密（PKCS1 填充），再转为 Base64
 */
public class RSACoderUtil {

	public static String getJMResult(JSONObject json) throws Exception {
		String pubkey = CommonUtil.readRSAKey(RSACoderUtil.class.getResourceAsStream("rsa_public_key.pem"));
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(pubkey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] plain = json.toString().getBytes("UTF-8");
		// PKCS1 padding takes 11 bytes of each block.
		int block = key.getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With a 2048-bit key each chunk is 245 bytes, so 600 bytes become chunks of 245, 245 and
		// 110, giving three 256-byte blocks, 768 bytes before Base64.
		for (int i = 0; i < plain.length; i += block) {
			out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
