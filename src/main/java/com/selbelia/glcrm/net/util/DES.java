/*
 * Provides DES encryption and decryption in ECB mode with PKCS5 padding, producing and consuming
 * Base64 text. The one-argument pair uses the key from Constants and the platform's
 * android.util.Base64, while the two-argument pair takes the key from the caller and uses
 * Base64Util, so text encrypted by one pair is decoded back by the same pair. Each call builds a
 * fresh key and Cipher, so no state is shared between calls.
 */
package com.selbelia.glcrm.net.util;

import android.util.Base64;

import com.selbelia.glcrm.Constants;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {//android自带加密

    /**
     * 算法名称
     */
    public static final String KEY_ALGORITHM = "DES";
    /**
     * 加解密算法/工作模式/填充方式
     */
    public static final String CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";

    /**
     * @param str DES加密字符串
     *
     * @return 解密后的字符串
     */
    public static String decrypt(String str) throws Exception{
        String result =null;
        // DESKeySpec reads only the first 8 bytes of the key and throws InvalidKeyException when
        // fewer than 8 are given.
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        //密钥规则
        DESKeySpec dks = new DESKeySpec(Constants.STATIC_API_ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8));
        //密钥生成工厂
        SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        //获取密钥
        SecretKey secretKey = factory.generateSecret(dks);
        // iv 偏移量
        IvParameterSpec iv = new IvParameterSpec(Constants.STATIC_API_ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8));
        //设置参数
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        //执行解密
        byte[] data = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
        // new String uses the platform default charset while encrypt encodes with UTF-8; the two
        // agree on Android, where the default is UTF-8.
        result = new String(data);
        return result;
    }

    /**
     * @param str 待DES加密字符串
     *
     * @return Base64编码的加密结果
     */
    public static String encrypt(String str) throws Exception{
        String result =null;
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        //密钥规则
        DESKeySpec dks = new DESKeySpec(Constants.STATIC_API_ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8));
        //密钥生成工厂
        SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        //获取密钥
        SecretKey secretKey = factory.generateSecret(dks);
        //设置参数
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        //加密
        byte[] data = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps long output into lines and appends a trailing newline, and the
        // Base64.decode in decrypt accepts those line breaks.
        result = new String(Base64.encode(data,Base64.DEFAULT));

        return result;
    }

    /**
     * 加密方法
     * @param data 待加密字符串
     * @param key  加密私钥，长度不能够小于8位
     * @return Base64编码的加密结果，出错时返回null
     */
    public static String encrypt(String data, String key) throws Exception {
        // Any failure, including a key shorter than 8 bytes, is printed and turned into a null
        // return instead of being thrown, despite the throws clause.
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密钥数据创建DESKeySpec对象
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            // 创建一个密钥工厂，然后用它把DESKeySpec转换成Key对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // 用密钥初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
            return Base64Util.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密方法
     * @param rawData 待解密字符串
     * @param key  解密私钥，长度不能够小于8位
     * @return 解密后的字符串
     */
    public static String decrypt(String rawData, String key) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建一个DESKeySpec对象
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        // 创建一个密钥工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Unlike the encrypting overload, errors here, such as a bad key, bad padding from a wrong
        // key or malformed Base64, propagate to the caller.
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
        // 真正开始解密操作
        return new String(cipher.doFinal(Base64Util.decode(rawData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
}
