package com.selbelia.crm.common.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the CRM gateway's public key, for the cipher "user:CRM:timestamp:password" that the
 * ticket and token calls carry. Long texts are encrypted in 117-byte blocks; the result is Base64.
 */
public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuZkGZnIz0L8cNuoJ7N8/bMeSWRICPu0yGLz+Js+UEgE/QrPg/JKHeOVt/g/VumrSirqFwiMFUaqvX3EPzpQetXh8OK/8BDvtaUEjZBJ6lqwiT9SSsIWby+VsDMvsYU6eSVqh4dEvHBDnoiEvYmA5F8x0J0e25RaOuHZ7QiA/fYQIDAQAB";

    public static String rsaEncrypt(Context context, String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 117) {
                out.write(cipher.doFinal(data, i, Math.min(117, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
