package com.selbelia.crm.common.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the password kept in the preferences (user_name passWord, passWordfornewinterface): the
 * text encrypted with the app's key, as Base64. Decrypting something that isn't such a value gives "".
 */
public class DesTool {
    private static final String KEY = "YOUR_DES_KEY_8B";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static String DESEncrypt(String text, Context context) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String DESDecrypt(String text, Context context) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
