/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using the supplied bytes directly
 * as the key. The byte-array methods both go through doCipher, which builds a fresh Cipher on each
 * call, so no state is shared between calls. The Base64 methods wrap them: text is UTF-8 encoded,
 * encrypted and then Base64 encoded, or Base64 decoded, decrypted and read back as UTF-8. On
 * Android O and later java.util.Base64 does the coding, otherwise android.util.Base64 does.
 */
package com.sina.sina973.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * 加密
     * 
     * @param content 需要加密的内容
     * @param key 加密密码
     */
    public static byte[] encrypt(byte[] content, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return doCipher(content, key, Cipher.ENCRYPT_MODE);
    }
    
    /**
     * 解密
     * 
     * @param content 待解密内容
     * @param key 解密密钥
     */
    public static byte[] decrypt(byte[] content, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return doCipher(content, key, Cipher.DECRYPT_MODE);
    }

    /**
     * 加密并转base64
     * 
     * @param str 需要加密的内容
     * @param password 加密密码
     */
    public static String encryptToBase64(String str, String password) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Both the text and the password are UTF-8 encoded, and the password bytes become the AES
        // key unchanged, so they must be 16, 24 or 32 bytes long or doCipher throws
        // InvalidKeyException.
        byte[] bytes = encrypt(str.getBytes("UTF-8"), password.getBytes("UTF-8"));
        // java.util.Base64 writes one unbroken line, while android.util.Base64.DEFAULT wraps at 76
        // characters and ends with a newline, so the output text depends on the platform version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return java.util.Base64.getEncoder().encodeToString(bytes);
        } else {
            return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
        }

    }

    /**
     * base64转字符串并解密
     * 
     * @param str 需要解密的base64字符串
     * @param password 加密密码
     * @return 原始字符串
     */
    public static String decryptFromBase64(String str, String password) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The MIME decoder skips line breaks and other non-Base64 characters, so it also
            // accepts the wrapped text that android.util.Base64.DEFAULT produces.
            bytes = java.util.Base64.getMimeDecoder().decode(str);
        } else {
            bytes = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        }
        bytes = decrypt(bytes, password.getBytes("UTF-8"));
        // Read back as UTF-8, matching the encoding used in encryptToBase64.
        return new String(bytes, "UTF-8");
    }

    /**
     * 加/解密
     * 
     * @param content 内容
     * @param password 密码
     * @param mode 模式
     */
    private static byte[] doCipher(byte[] content, byte[] password, int mode) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(password, "AES");

        // With PKCS5 padding the output length is the input length rounded up to the next multiple
        // of 16, plus a full block when it is already a multiple: 20 bytes encrypt to 32, and 16
        // bytes also encrypt to 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);

        // When decrypting, a wrong key or altered data usually shows as BadPaddingException, and
        // input whose length is not a multiple of 16 shows as IllegalBlockSizeException.
        return cipher.doFinal(content);
    }

}
