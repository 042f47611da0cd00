/*
 * Computes message digests of strings, byte arrays and files and renders them as text, plus a
 * standalone MurmurHash3-style 32-bit hash over a byte range. The string, byte and file entry
 * points each get a MessageDigest for a decoded algorithm name, feed it data, and format the
 * digest either through toHex and byteToHex, through a decoded format pattern applied to a
 * BigInteger, or as Base64. Every method except murmurHash3 first asks PatchProxy whether a
 * replacement handles the call and, if so, returns that result. Failures are reported as null or
 * as an empty string, depending on the method.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.util.Base64;

import mimo.util.strings.StringDecoder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    /**
     * Passed to PatchProxy.proxy in each method but murmurHash3; when the returned
     * PatchProxyResult has isSupported set, its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public final static            int FLAG            = 0x83;
    private static final  String TAG      = StringDecoder.decode(new byte[]{}, "");

    /**
     * Lookup table indexed by byteToHex with values 0 to 15, one entry per nibble value.
     */
    private final static String HEX_DIGITS[] = new String[]{
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")
    };

    private HashUtils() {
    }


    /**
     * 字符串摘要算法信息。
     *
     * @param input 需要摘要的字符串
     * @return 生成的摘要信息
     */
    public static final String digestString(String input) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 2563, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Null or empty input yields null here, whereas hashString hashes such input.
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            return null;
        }

        // getBytes() uses the platform default charset, so the same text can hash differently
        // under another default.
        messageDigest.update(input.getBytes());

        return toHex(messageDigest.digest());
    }


    /**
     * 对字符串进行hash编码处理。
     *
     * @param input 输入字符串。
     * @return hash编码后的字符串。
     */
    public static String hashString(String input) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 2560, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Null is treated as empty, so hashString(null) and hashString("") return the same value.
        if (null == input) {
            input = "";
        }

        return hashBytes(input.getBytes());
    }


    /**
     * 对字节数组进行hash编码处理。
     *
     * @param buffer 输入字节数组。
     * @return hash编码后的字符串。
     */
    public static String hashBytes(byte[] buffer) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer}, null, changeQuickRedirect, true, 2559, new Class[]{byte[].class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String hash = "";
        try {

            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            messageDigest.update(buffer);
            // Signum 1 makes the digest bytes read as a non-negative magnitude, so the format
            // never sees a minus sign.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());

            hash = String.format(StringDecoder.decode(new byte[]{}, ""), bigInt);
        } catch (Exception e) {
            // Any failure, including a missing algorithm, yields an empty string rather than null.
            hash = "";
        }

        return hash.toLowerCase();
    }


    /**
     * 将字节编码转换为HEX模式
     */
    private static String toHex(byte[] buffer) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer}, null, changeQuickRedirect, true, 2566, new Class[]{byte[].class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < buffer.length; i++) {
            sb.append(byteToHex(buffer[i]));
        }

        return sb.toString();
    }


    /**
     * 将字节转换为HEX模式。
     *
     * @param b 待转换的字节信息
     * @return HEX模式的字符串信息
     */
    private static String byteToHex(byte b) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{b}, null, changeQuickRedirect, true, 2567, new Class[]{Byte.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Widening keeps the sign, so negative bytes are shifted into 0 to 255: b = -1 gives n =
        // -1 + 256 = 255.
        int n = b;

        if (n < 0) {
            n = 256 + n;
        }

        // h is the high nibble and l the low one: n = 255 gives h = 15, l = 15, so HEX_DIGITS[15]
        // is appended twice.
        final int h = n / 16;
        final int l = n % 16;

        return HEX_DIGITS[h] + HEX_DIGITS[l];
    }


    /**
     * 针对文件的hash处理。
     *
     * @param hashFile 用于进行hash处理的文件。
     * @return 字节流的hash处理结果。
     */
    public static String hashFile(File hashFile) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hashFile}, null, changeQuickRedirect, true, 2561, new Class[]{File.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Returns null when FileUtils.exists reports false; read or digest errors below also
        // return null.
        if (!FileUtils.exists(hashFile)) {
            return null;
        }

        String murMurHash32 = "";

        FileInputStream inputStream = null;

        try {

            inputStream = new FileInputStream(hashFile);
            byte[] buffer = new byte[4096];

            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));

            int nRead = 0;

            // read returns -1 at end of stream; only the nRead bytes actually filled are fed to
            // the digest.
            while ((nRead = inputStream.read(buffer)) >= 0) {

                messageDigest.update(buffer, 0, nRead);
            }

            BigInteger bigInt = new BigInteger(1, messageDigest.digest());

            murMurHash32 = String.format(StringDecoder.decode(new byte[]{}, ""), bigInt).toString();
        } catch (Exception e) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);

            murMurHash32 = null;
        } finally {
            // Runs on success and on failure, so the stream is closed before either result is
            // returned.
            IoUtils.closeQuietly(inputStream);
        }

        return murMurHash32;
    }

    /**
     * 计算文件的摘要信息。
     *
     * @param file 用于计算摘要信息的文件。
     * @return 生成的摘要信息。
     */
    public static final String digestFile(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 2562, new Class[]{File.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Delegates with one decoded algorithm name; fileDigest does the same with its own decoded
        // name.
        return digestFileWithAlgorithm(file, StringDecoder.decode(new byte[]{}, ""));
    }

    public static final String fileDigest(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 2564, new Class[]{File.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        return digestFileWithAlgorithm(file, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * 根据指定的文件信息,算法信息生成摘要信息。
     *
     * @param file      待生成摘要的数据
     * @param algorithm 算法信息
     * @return 生成的摘要信息
     */
    private static final String digestFileWithAlgorithm(File file, String algorithm) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, algorithm}, null, changeQuickRedirect, true, 2565, new Class[]{File.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Reads in 1024-byte chunks; an unopenable file is logged and returns null before any
        // digest is created.
        byte[] buffer = new byte[1024];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException exception) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""), exception);
            return null;
        }

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance(algorithm);

            int count = 0;

            while ((count = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, count);
            }
        } catch (NoSuchAlgorithmException exception) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""), exception);
            return null;
        } catch (IOException exception) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""), exception);
            return null;
        } finally {
            // The finally block closes the stream both on the normal path and when a catch returns
            // null.
            IoUtils.closeQuietly(in);
        }

        // Reached only when the read loop finished, so messageDigest is set here.
        return toHex(messageDigest.digest());
    }
    /**
     * 对字符串对象进行摘要化,并以BASE64编码输出。<br>
     *
     * @param input 需要摘要化的字符串对象。
     * @return 摘要信息。摘要化失败返回<code>NULL</code>。
     */
    public static String base64Digest(final String input) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 2568, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            // A null input throws here; the catch logs it and the method returns null.
            final byte[] bytesInput = input.getBytes(StringDecoder.decode(new byte[]{}, ""));
            messageDigest.update(bytesInput);

            // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_PADDING drops trailing '='
            // characters.
            return Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (final Exception ex) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""), ex);
        }

        return null;
    }

    /**
     * murmurhash32简化实现。
     *
     * @param bytes  数据
     * @param length 数据长度
     * @param seed   初始值
     * @return 32位hash值
     */
    @SuppressWarnings("PMD.UselessParentheses")
    public static int murmurHash3(byte[] bytes, int length, int seed) {
        // Hashes only the first length bytes, so length must not exceed bytes.length; the same
        // bytes, length and seed always give the same result.
        int h = seed;

        // Rounds length down to a multiple of 4: length 7 gives alignedLength 4, one full block,
        // with 3 bytes left for the tail.
        final int alignedLength = length & ~0x3;
        for (int i = 0; i < alignedLength; i += 4) {
            // Little-endian assembly; the top byte needs no 0xFF mask because shifting left by 24
            // discards its sign-extension bits.
            int k = (bytes[i] & 0xFF)
                    | ((bytes[i + 1] & 0xFF) << 8)
                    | ((bytes[i + 2] & 0xFF) << 16)
                    | (bytes[i + 3] << 24);

            k *= 0xcc9e2d51;
            k = (k << 15) | (k >>> 17);
            k *= 0x1b873593;

            h ^= k;
            h = (h << 13) | (h >>> 19);
            h = h * 5 + 0xe6546b64;
        }

        // 处理末尾不足4字节的部分
        int k = 0;
        // Cases fall through, so a 3-byte tail builds k from all three bytes and is mixed once in
        // case 1; a tail of 0 skips mixing.
        switch (length & 0x3) {
            case 3:
                k = (bytes[alignedLength + 2] & 0xFF) << 16;
            case 2:
                k |= (bytes[alignedLength + 1] & 0xFF) << 8;
            case 1:
                k |= (bytes[alignedLength] & 0xFF);
                k *= 0xcc9e2d51;
                k = (k << 15) | (k >>> 17);
                k *= 0x1b873593;
                h ^= k;
        }

        // Mixing in the length separates inputs that differ only in trailing zero bytes, then the
        // shifts and multiplies spread each bit across the word.
        h ^= length;
        h ^= (h >>> 16);
        h *= 0x85ebca6b;
        h ^= (h >>> 13);
        h *= 0xc2b2ae35;
        h ^= (h >>> 16);

        // Clearing the sign bit keeps the result in 0 to Integer.MAX_VALUE.
        return h & 0x7FFFFFFF;
    }
}
