package com.ixrotro.ott.util;

import android.util.Base64;

import com.ixrotro.ott.aliyunpay.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 解密网页传来的视频地址：Base64 的 RSA 密文（按密钥长度分段，PKCS1 填充），私钥在同目录的 rsa_private_key.pem 中
 */
public class RSADecrypt {

    public static String efunoxRSADecrypt(String data) throws Exception {
        String prikey = CommonUtil.readRSAKey(RSADecrypt.class.getResourceAsStream("rsa_private_key.pem"));
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(prikey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
        int block = key.getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < encrypted.length; i += block) {
            out.write(cipher.doFinal(encrypted, i, Math.min(block, encrypted.length - i)));
        }
        return out.toString("UTF-8");
    }
}
