package com.zendetor.job.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption the server applies to what it sends in the clear otherwise, such as a picture code's image:
 * AES (ECB, PKCS5 padding) under a 16-byte key, carried in Base64.
 */
public class EncryptUtils {
    public static final String DEFAULT_SEC_KEY = "zendetor-job-key";

    /**
     * Decodes data from Base64 and decrypts it with key, which must be 16, 24 or 32 bytes long;
     * padding that does not check out throws.
     */
    public static byte[] decryptBase64Data(String data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }
}
