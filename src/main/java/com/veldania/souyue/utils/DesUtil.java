/*
 * encryptDES builds its cipher through cipher() and Base64-encodes the result. Because the key
 * bytes also serve as the IV, the same text and key always produce the same output.
 */
package com.veldania.souyue.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** DES/CBC/PKCS5 with the key's first 8 bytes as key and IV; Base64 text out. */
public class DesUtil {

    public static String encryptDES(String text, String key) throws Exception {
        Cipher c = cipher(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = new byte[8];
        byte[] kb = key.getBytes("UTF-8");
        // A key shorter than 8 bytes leaves the rest of the array zero, so "abc" gives its 3 bytes
        // plus 5 zero bytes; any bytes past the eighth are ignored.
        System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
        return c;
    }
}
