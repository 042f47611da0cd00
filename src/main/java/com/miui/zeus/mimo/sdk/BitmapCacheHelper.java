/*
 * Caches bitmaps as PNG files keyed by their source URL plus a numeric type, and reads them back.
 * buildCacheUrl turns the URL and the type into one cache key, which both saveBitmap and
 * loadBitmap use. Saving runs later on the I/O executor: it writes the file under a hash of that
 * key and then updates the ConfigFactory entries for the key. Loading asks ConfigFactory for a
 * cached path and decodes the file only if it exists.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import mimo_1011.text.codec.StringDecoder;

public final class BitmapCacheHelper {

    /**
     * Returns at once and the write happens later on the I/O executor, so the bitmap must stay
     * usable until that task has compressed it.
     */
    public static void saveBitmap(final Bitmap bitmap, final String url, final int type) {
        Executors.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String cacheUrl = buildCacheUrl(url, type);
                if (TextUtils.isEmpty(cacheUrl)) {
                    return;
                }
                File file = null;
                try {
                    // The file name is derived from the full cache key, type included, so one URL
                    // saved with different types gets different names.
                    file = new File(FileDirs.getDir(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, "")), HashUtils.hashString(cacheUrl) + StringDecoder.decode(new byte[]{}, ""));
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // The quality argument has no effect for lossless PNG output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    }
                } catch (Exception e) {
                }
                // Any write failure above is swallowed, so the outcome is judged only by checking
                // the file: a valid file clears both config entries for the key, and anything else
                // is deleted.
                if (FileUtils.isValidFile(file)) {
                    ConfigFactory.getInstance().remove(cacheUrl);
                    ConfigFactory.getInstance().remove(cacheUrl, true);
                } else {
                    FileUtils.deleteFile(file);
                }

            }
        });
    }

    public static Bitmap loadBitmap(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String cacheUrl = buildCacheUrl(url, type);
        if (TextUtils.isEmpty(cacheUrl)) {
            return null;
        }
        String path = ConfigFactory.getInstance().getCachedPath(cacheUrl, false);
        if (FileUtils.exists(path)) {
            return BitmapFactory.decodeFile(path, BitmapUtils.createBitmapOptions());
        }
        return null;
    }

    public static String buildCacheUrl(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri.Builder builder;
        try {
            builder = Uri.parse(url).buildUpon();
        } catch (Exception e) {
            return null;
        }
        try {
            // Appends one query parameter whose value is the type, so type 2 adds the text "2";
            // null is returned if parsing or building throws.
            builder.appendQueryParameter(StringDecoder.decode(new byte[]{}, ""), String.valueOf(type));
            return builder.toString();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

}
