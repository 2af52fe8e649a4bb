package com.rensavex.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密与摘要：MD5 摘要；AES/ECB/PKCS5Padding 加密（密钥为密钥串的 MD5），结果为小写十六进制
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String s) {
        return String.valueOf(encode(md5(s)));
    }

    public static String digest(String s) {
        return hash(s);
    }

    /**
     * 口令比对用：返回 MD5 摘要
     */
    public static String decrypt(String s) {
        return hash(s);
    }

    public static String deriveKey(String signKey) {
        return hash(signKey);
    }

    public static String encrypt(String text, String key) throws Exception {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
        return String.valueOf(encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))));
    }

    public static String decrypt(String text, String key) throws Exception {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
        return new String(cipher.doFinal(decode(text.toCharArray())), StandardCharsets.UTF_8);
    }

    public static char[] encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return out;
    }

    public static byte[] decode(char[] hex) {
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex[i * 2], 16);
            int lo = Character.digit(hex[i * 2 + 1], 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("bad hex");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
