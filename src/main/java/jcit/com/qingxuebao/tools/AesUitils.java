/*
 * Decrypts Base64 text with AES in ECB mode, using the UTF-8 bytes of the key directly as the raw
 * AES key.
 */
package jcit.com.qingxuebao.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 勤学择师接口data字段的解密：AES/ECB/PKCS5Padding，密文为Base64
 */
public class AesUitils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The key must therefore be 16, 24 or 32 bytes long. Any exception, such as bad Base64, a
     * wrong key length or bad padding, is printed and returned as null.
     */
    public static String decode(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
