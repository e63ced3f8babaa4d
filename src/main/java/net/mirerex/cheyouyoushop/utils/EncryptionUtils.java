/*
 * AES in CBC mode with a fixed key and IV and no cipher padding. encrypt zero-fills the text to a
 * whole block and returns Base64; deEncrypt reverses that and trims the trailing zero bytes. Both
 * catch every exception, print it and return null.
 */
package net.mirerex.cheyouyoushop.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * 加密解密 工具类
 */
public class EncryptionUtils {
    private static final String IV =  "IV_PLACEHOLDER__";// 16位
    private static final String KEY = "KEY_PLACEHOLDER_";// 16位

    // 加密
    public static String encrypt(String text) throws Exception{
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = text.getBytes();
            int plaintextLength = dataBytes.length;
            // Rounds up to a whole block: with 16-byte blocks, 20 bytes gives 20 + (16 - 4) = 32,
            // while exactly 16 stays 16.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            // The new array starts as zeros, so copying the text in leaves zero bytes as the
            // padding.
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keyspec = new SecretKeySpec(KEY.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);
            BASE64Encoder encoder = new BASE64Encoder();
            return encoder.encode(encrypted);
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

    }

    // 解密
    public static String deEncrypt( String text) throws Exception{
        try {
            BASE64Decoder decoder = new BASE64Decoder();
            byte[] encryptedBytes = decoder.decodeBuffer(text);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(KEY.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            // With NoPadding the input length must be a multiple of the block size, or doFinal
            // throws and null is returned.
            byte[] original = cipher.doFinal(encryptedBytes);
            // 去掉加密时补齐的 0
            return new String(original).replaceAll("\0+$", "");
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

    }

}
