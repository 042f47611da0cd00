/*
 * Turns strings and byte arrays into message digests written as hex text. The three digest getters
 * each request a fixed algorithm from MessageDigest on every call, so no digest instance is
 * shared. The string variants first encode the text with a fixed charset, and every public hex
 * variant passes true for lowercase digits. formatHexHash takes a separate route, formatting its
 * digest as a positive BigInteger through String.format.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mimo_1011.s.s.s;

public class HashUtil {
    private static final String TAG = s.d(new byte[]{}, "");
    private static final char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String digestToHex(byte[] data) {
        return toHex(primaryDigest(data), true);
    }

    public static byte[] primaryDigest(byte[] data) {
        return getPrimaryDigest().digest(data);
    }

    /**
     * Turns a missing algorithm into an unchecked RuntimeException that carries only the original
     * message, so callers need no throws clause.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] digestBytes(String text) {
        return primaryDigest(getBytesWithCharset(text, s.d(new byte[]{}, "")));
    }

    public static String hexDigest(String text) {
        return toHex(digestBytes(text), true);
    }

    public static String defaultHexDigest(String text) {
        return toHex(defaultDigestBytes(text), true);
    }

    public static String secondaryHexDigest(String text) {
        return toHex(secondaryDigestBytes(text), true);
    }

    public static String secondaryDigestToHex(byte[] data) {
        return toHex(secondaryDigest(data), true);
    }

    private static MessageDigest getPrimaryDigest() {
        return getDigest(s.d(new byte[]{}, ""));
    }

    private static MessageDigest getSecondaryDigest() {
        return getDigest(s.d(new byte[]{}, ""));
    }

    private static MessageDigest getDefaultDigest() {
        return getDigest(s.d(new byte[]{}, ""));
    }

    public static byte[] secondaryDigest(byte[] data) {
        return getSecondaryDigest().digest(data);
    }

    public static byte[] secondaryDigestBytes(String text) {
        return secondaryDigest(getBytesWithCharset(text, s.d(new byte[]{}, "")));
    }

    public static byte[] defaultDigestBytes(String text) {
        return getDefaultDigest().digest(getBytesWithCharset(text, s.d(new byte[]{}, "")));
    }

    /**
     * Empty or null text returns "" without hashing. Otherwise the bytes use the platform default
     * charset, unlike the string variants above, which name a charset.
     */
    public static String hashString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return formatHexHash(text.getBytes());
    }

    /**
     * new BigInteger(1, digest) reads the digest as a non-negative magnitude, so the result never
     * carries a minus sign. The formatted text is lowercased, and null data or any failure gives
     * an empty string.
     */
    public static String formatHexHash(byte[] data) {
        String format;
        if (data != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(s.d(new byte[]{}, ""));
                messageDigest.update(data);
                byte[] digest = messageDigest.digest();
                format = String.format(s.d(new byte[]{}, ""), new BigInteger(1, digest));
            } catch (Exception e) {
                Logger.error(TAG, s.d(new byte[]{}, "") + e);
                format = "";
            }
            return format.toLowerCase();
        }
        format = "";
        return format.toLowerCase();
    }

    /**
     * Returns null instead of throwing when the text is null or the charset name is unsupported.
     */
    private static byte[] getBytesWithCharset(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String toHex(byte[] data, boolean lowerCase) {
        return new String(encodeHex(data, lowerCase ? HEX_LOWER : HEX_UPPER));
    }

    /**
     * Writes two characters per byte, high nibble first, so the output is twice the input length
     * and an empty array gives "". The index pos advances by two per byte through next.
     */
    private static char[] encodeHex(byte[] data, char[] digits) {
        int length = data.length;
        char[] out = new char[length << 1];
        int pos = 0;
        for (int i = 0; i < length; i++) {
            int next = pos + 1;
            // Masking with 240 before the shift drops the sign bits of a negative byte. For 0xAB
            // (-85), (-85 & 240) >>> 4 = 10 and -85 & 15 = 11, which gives "ab" with the lowercase
            // table.
            out[pos] = digits[(data[i] & 240) >>> 4];
            pos = next + 1;
            out[next] = digits[data[i] & 15];
        }
        return out;
    }
}
