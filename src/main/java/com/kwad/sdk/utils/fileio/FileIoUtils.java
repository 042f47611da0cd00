/*
 * Static file helpers: page size by reflection with a 4 KiB fallback, file creation, whole-file
 * reads, writes through a temp file and rename, quiet close, recursive delete, a binary search
 * over the even slots of an int array, and a random hex string. Failures mostly end as false, null
 * or silence rather than exceptions.
 */
package com.kwad.sdk.utils.fileio;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;

final class FileIoUtils {

    /**
     * Any failure, such as the class being absent or access denied, gives the 4096 fallback.
     */
    public static int pageSize() {
        try {
            Class<?> clazz = Class.forName("sun.misc.Unsafe");

            Field theUnsafeField = clazz.getDeclaredField("theUnsafe");
            theUnsafeField.setAccessible(true);
            Object theUnsafe = theUnsafeField.get(null);

            Method pageSizeMethod = clazz.getDeclaredMethod("pageSize");
            pageSizeMethod.setAccessible(true);
            return (Integer) pageSizeMethod.invoke(theUnsafe);
        } catch (Throwable e) {
            return 4 * 1024;
        }
    }

    /**
     * True if already a regular file; otherwise creates missing parents and an empty file, false
     * when there is no parent or either step fails.
     */
    public static boolean ensureFile(File file) throws IOException {
        if (file.isFile()) {
            return true;
        }
        final File parent = file.getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs()) && file.createNewFile();
    }

    public static byte[] readFileBytes(File file) throws IOException {
        // Null for a path that is missing or not a regular file.
        if (!file.isFile()) {
            return null;
        }
        final long length = file.length();
        // 4G
        if (length >> 32 != 0) {
            throw new IllegalArgumentException("file too large, path:" + file.getPath());
        }

        final byte[] bytes = new byte[(int) length];
        FileIoUtils.readFully(file, bytes, (int) length);
        return bytes;
    }

    /**
     * Loops because one read may return fewer bytes; on end of file it stops early, leaving the
     * rest of buf as it was.
     */
    public static void readFully(File file, byte[] buf, int len) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            int offset = 0;
            while (offset < len) {
                int readSize = len - offset;
                readSize = raf.read(buf, offset, readSize);
                if (readSize < 0) {
                    break;
                }
                offset += readSize;
            }
        } finally {
            FileIoUtils.closeQuietly(raf);
        }
    }

    /**
     * Writes <name>.tmp in the same directory, then swaps it in; any exception or failed step
     * returns false.
     */
    public static boolean writeAtomically(File file, byte[] bytes) {
        try {
            final File tmp = new File(file.getParent(), file.getName() + ".tmp");
            if (!FileIoUtils.ensureFile(tmp)) {
                return false;
            }

            final RandomAccessFile randomAccessFile = new RandomAccessFile(tmp, "rw");
            try {
                // setLength cuts off longer content left in the temp file by an earlier write.
                randomAccessFile.setLength(bytes.length);
                randomAccessFile.write(bytes);
            } finally {
                FileIoUtils.closeQuietly(randomAccessFile);
            }

            // The rename happens only if the target is absent or was deleted.
            if (!file.exists() || file.delete()) {
                return tmp.renameTo(file);
            }
        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static void deleteSafely(File file) {
        try {
            if (file.exists()) {
                FileIoUtils.deleteRecursively(file);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Children go first so each directory is empty when deleted; failed deletes are not reported.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null) {
                for (final File child : files) {
                    FileIoUtils.deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 从偏移为 0 开始二分查找（递增）
     */
    public static int binarySearch(int[] arr, int x) {
        int l = 0;
        // Keys sit at even indexes of pairs, so r is the last pair index; length 6 gives pairs 0
        // to 2.
        int r = (arr.length >> 1) - 1;
        while (l <= r) {
            int mid = (l + r) >>> 1;
            int midVal = arr[mid << 1];

            if (midVal < x) {
                l = mid + 1;
            } else if (midVal > x) {
                r = mid - 1;
            } else {
                // Returns the pair index, not the array index.
                return mid;
            }
        }
        // On a miss r is the last pair whose key is below x: keys 10, 20, 30 with x 25 end at l 2,
        // r 1, returning 1; x below all returns -1.
        return r;
    }

    public static final class Constants {
        /**
         * One shared generator for all calls.
         */
        static final SecureRandom secureRandom = new SecureRandom();
        static final char[] hexDigits = "0123456789abcdef".toCharArray();
    }

    /**
     * 16 random bytes become 32 lowercase hex digits, high nibble first; the mask drops sign bits,
     * so byte -1 gives "ff".
     */
    public static String randomHexString() {
        final byte[] bytes = new byte[16];
        Constants.secureRandom.nextBytes(bytes);
        final char[] chars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; ++i) {
            final byte b = bytes[i];
            final int offset = i << 1;
            chars[offset] = Constants.hexDigits[(b >> 4) & 0xf];
            chars[offset + 1] = Constants.hexDigits[b & 0xf];
        }
        return new String(chars);
    }
}
