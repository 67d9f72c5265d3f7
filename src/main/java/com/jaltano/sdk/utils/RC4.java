/*
 * Decrypts bytes with the RC4 stream cipher under a UTF-8 text key and returns UTF-8 text. The
 * same transform also encrypts, because it only XORs the data with a keystream.
 */
package com.jaltano.sdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4 with the key's bytes; the server encrypts user_id and password the same way.
 */
public class RC4 {

    public static String decry_RC4(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        return new String(rc4(data, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        // Key scheduling: each entry is swapped with one chosen by a running sum of table and key
        // bytes, and the key repeats as needed.
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        int i = 0;
        j = 0;
        // Each output byte is the input XORed with the next keystream byte; i and j wrap within
        // 0..255.
        for (int k = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
