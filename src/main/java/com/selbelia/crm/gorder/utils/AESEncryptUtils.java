/*
 * Encrypts a string with AES under a fixed key string and returns the ciphertext as uppercase
 * hexadecimal. The public encrypt turns the text into bytes, the private encrypt runs the cipher,
 * and byte2hex formats the resulting bytes.
 */
package com.selbelia.crm.gorder.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptUtils {
    /**
     * 对字符串进行加密操作
     */
    public static String encrypt(String data) {
        try {
            return byte2hex(encrypt(data.getBytes(), "YOUR_AES_KEY_16B"));
        } catch (Exception e) {
        }
        // Any exception during encryption ends up here, so callers must be ready for a null
        // result.
        return null;
    }

    /**
     * 将二进制转换为16进制
     */
    private static String byte2hex(byte[] buf) {
        String hex = "";
        for (int index = 0; index < buf.length; index ++) {
            // Masking with 0xff maps the signed byte to 0–255, so byte -1 becomes "ff" instead of
            // "ffffffff".
            String str = Integer.toHexString(buf[index]&0xff);
            // Single-digit values are left-padded, e.g. 0x0a gives "a" and is written as "0a", so
            // each byte always takes two characters.
            if (str.length() == 1) {
                hex += "0" + str;
            }
            else {
                hex += str;
            }
        }
        return hex.toUpperCase();
    }

    /**
     * AES encrypt().
     * @param data Data to be encrypted.
     * @param key Key of AES.
     */
    private static byte[] encrypt(byte[] data, String key) throws Exception {
        // The key bytes come from the default charset, and AES accepts only 16, 24 or 32 of them;
        // any other length makes init throw.
        Key kkey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, kkey);
        return cipher.doFinal(data);
    }
}
