package com.um.ushow.main;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the posted parameters: AES-256/CBC/PKCS5Padding with the SHA-256 of the key's
 * UTF-8 bytes as key and a random 16-byte IV. The result is Base64 (no line breaks) of IV + cipher
 * text.
 */
public final class Cipher {

    public static String encrypt(String key, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(key.getBytes("UTF-8")), "AES"), new IvParameterSpec(iv));
        byte[] body = aes.doFinal(data);
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decodeKey(String key) {
        // UShow.cipherKey is set in the clear by the library's caller, so there is nothing to decode.
        return key;
    }
}
