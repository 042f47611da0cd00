/*
 * Wraps one JCE symmetric cipher for byte arrays and for strings carried as URL-safe Base64 or hex
 * text. It also has a helper that reorders a string's characters before hashing it through
 * HashUtil. A key generator set up once in the static block supplies fresh keys to callers such as
 * SecureConfigStore, which later pass the same key back to decrypt. The encrypt and decrypt
 * methods build a new Cipher on each call, so no cipher object is shared between threads, and they
 * log cipher failures and report them as null.
 */
package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import mimo_1011.s.s.s;

public class AesCrypto {
    private static final String ALGORITHM = s.d(new byte[]{}, "");
    private static final String TRANSFORMATION = s.d(new byte[]{}, "");
    private static final String DEFAULT_KEY = s.d(new byte[]{}, "");
    private static KeyGenerator keyGenerator;

    /**
     * Relies on the static block having created keyGenerator. It was initialised for 128 bits, so
     * each call yields a new 16-byte key.
     */
    public static byte[] generateKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(Logger.makeTag(ALGORITHM), s.d(new byte[]{}, ""), e);
            return null;
        }
    }

    /**
     * Follows the same steps as encrypt in decrypt mode. On failure it also logs the data length
     * and key length before returning null.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        String tag;
        StringBuilder sb;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(ALGORITHM, s.d(new byte[]{}, ""), e);
            tag = ALGORITHM;
            sb = new StringBuilder();
            sb.append(s.d(new byte[]{}, ""));
            sb.append(data.length);
            sb.append(s.d(new byte[]{}, ""));
            sb.append(key.length);
            Logger.error(tag, sb.toString());
            return null;
        }
    }

    /**
     * Differs from decrypt only in taking the key as a string. toBytes encodes it with the
     * platform default charset, the same way encryptToBase64 and encryptToHex encode their key, so
     * a string key matches between them.
     */
    private static byte[] decryptWithKey(byte[] data, String key) {
        try {
            byte[] keyBytes = toBytes(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(Logger.makeTag(ALGORITHM), s.d(new byte[]{}, ""), e);
            return null;
        }
    }

    // Like decrypt and encrypt, these give null when the cipher fails.
    public static String decryptBase64(String text, String key) {
        // Decodes with the same URL_SAFE and NO_WRAP flags that encryptToBase64 uses, so its
        // output can be fed back here unchanged.
        byte[] plain = decryptWithKey(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), key);
        return plain != null ? new String(plain) : null;
    }

    public static String decryptFromHex(String text, String key) {
        byte[] plain = decryptWithKey(hexToBytes(text), key);
        return plain != null ? new String(plain) : null;
    }

    public static String encryptToBase64(String text, String key) {
        // Text and key are encoded with the platform default charset, which matches new String in
        // the decrypt helpers and toBytes for the key.
        byte[] cipher = encrypt(text.getBytes(), key.getBytes());
        return cipher != null ? Base64.encodeToString(cipher, Base64.URL_SAFE | Base64.NO_WRAP) : null;
    }

    public static String encryptToHex(String text, String key) {
        byte[] cipher = encrypt(text.getBytes(), key.getBytes());
        return cipher != null ? IoUtils.toHexString(cipher) : null;
    }

    private static byte[] toBytes(String text) {
        return text != null ? text.getBytes() : null;
    }

    /**
     * Reads two hex digits per byte and ignores a trailing odd digit. For example, "0aff" gives
     * 0*16+10 = 10 and 15*16+15 = 255, which is stored as the byte -1. Null or empty input returns
     * null, which makes decryptWithKey fail inside its try and return null. A non-hex character
     * throws NumberFormatException out of decryptFromHex.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() < 1) {
            return null;
        }
        int length = hex.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < hex.length() / 2; i++) {
            int pos = i * 2;
            result[i] = (byte) ((Integer.parseInt(hex.substring(pos, pos + 1), 16) * 16) + Integer.parseInt(hex.substring(pos + 1, pos + 2), 16));
        }
        return result;
    }

    /**
     * The hash comes from HashUtil.hashString, and any exception during reordering or hashing
     * yields an empty string.
     */
    public static String hashSorted(String text) {
        try {
            // Concatenation turns a null text into the characters of "null" instead of throwing.
            char[] charArray = (text + KeyStoreCrypto.EMPTY).toCharArray();
            // Reorders the characters by pairwise swaps before hashing.
            for (int i = 0; i < charArray.length; i++) {
                for (int j = 0; j < charArray.length - 1; j++) {
                    char first = charArray[i];
                    char second = charArray[j];
                    // Swaps whenever the character at i is smaller than the one at j, moving
                    // smaller characters toward the front. For "ba", the pass with i=1 and j=0
                    // compares 'a' with 'b' and produces "ab".
                    if (first < second) {
                        charArray[i] = second;
                        charArray[j] = first;
                    }
                }
            }
            return HashUtil.hashString(new String(charArray));
        } catch (Exception e) {
            Logger.error(ALGORITHM, s.d(new byte[]{}, ""));
            return "";
        }
    }

    static {
        // Runs once when the class loads. If the generator cannot be created, the error is only
        // logged and keyGenerator stays null.
        try {
            keyGenerator = KeyGenerator.getInstance(s.d(new byte[]{}, ""));
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.error(Logger.makeTag(s.d(new byte[]{}, "")), s.d(new byte[]{}, ""), e);
        }
    }
}
