/*
 * A Glide bitmap transformation that blurs images. transform checks that blurring is enabled and
 * that the target size is valid. blurBitmap then shrinks the source by sampleSize into a mutable
 * ARGB_8888 copy, and blur chooses RenderScript or SoftwareBlur for that copy. RenderScriptStatus
 * is shared static state: a RenderScript failure sets it to 0, so later calls go straight to the
 * software blur while it stays 0, and a success sets it to 1. equals, hashCode and
 * updateDiskCacheKey all depend on radius and sampleSize, so Glide caches differently configured
 * blurs separately. Most methods first defer to PatchProxy and return its result when it reports
 * support.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.security.MessageDigest;

import mimo_1011.strings.codec.StringDecoder;

public class BlurTransformation implements Transformation<Bitmap> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String ID_PREFIX = StringDecoder.decode(new byte[]{}, "");
    /**
     * ScriptIntrinsicBlur accepts radii only in 0 < r ≤ 25, so 25 is the largest usable value. A
     * larger radius makes setRadius throw, blurWithRenderScript returns null, and blur falls back
     * to software.
     */
    private static final int DEFAULT_RADIUS = 25;
    /**
     * Divisor applied to both dimensions before blurring: 8 turns an 800x600 source into 100x75,
     * which is one sixty-fourth of the pixels.
     */
    private static final int DEFAULT_SAMPLING = 8;
    /**
     * When false, transform returns the input resource untouched.
     */
    private boolean enabled;
    private int radius;
    private int sampleSize;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING, true);
    }

    /**
     * Blurs bitmap in place and returns that same object. It returns null when no RenderScript
     * context can be created or any later step throws, and blur reads null as RenderScript being
     * unusable.
     */
    private Bitmap blurWithRenderScript(Context context, Bitmap bitmap, int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap, new Integer(radius)}, this, changeQuickRedirect, false, 2876, new Class[]{Context.class, Bitmap.class, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);
        } catch (Throwable unused) {
        }
        if (renderScript == null) {
            return null;
        }
        try {
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            // The input wraps the bitmap's pixels and the output has the same type; Element.U8_4
            // matches the 4-byte ARGB_8888 pixels that blurBitmap always supplies.
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            // Writes the blurred pixels back into the source bitmap, which must therefore be
            // mutable; the copy(..., true) in blurBitmap makes it so.
            output.copyTo(bitmap);
            // From API 23, releaseAllContexts tears down every RenderScript context in the
            // process; older releases destroy only this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RenderScript.releaseAllContexts();
            } else {
                renderScript.destroy();
            }
            input.destroy();
            output.destroy();
            blur.destroy();
            return bitmap;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Returns a blurred, downscaled bitmap and leaves the input unmodified. A sampleSize larger
     * than the width or height gives a size of 0 and createScaledBitmap throws, while a sampleSize
     * of 0 throws ArithmeticException. Both happen outside the try, so only the catch in transform
     * handles them.
     */
    public Bitmap blurBitmap(@NonNull Context context, @NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmapPool, bitmap}, this, changeQuickRedirect, false, 2874, new Class[]{Context.class, BitmapPool.class, Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Downscale first so the blur runs on a smaller, mutable copy.
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, width / this.sampleSize, height / this.sampleSize, false).copy(Bitmap.Config.ARGB_8888, true);
        // Debug log whose appended value is true when the current thread is the main looper's
        // thread.
        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (Thread.currentThread() == Looper.getMainLooper().getThread()));
        try {
            // Any throwable escaping blur falls back to the software blur on the same downscaled
            // copy.
            return blur(context, copy, this.radius);
        } catch (Throwable unused) {
            return SoftwareBlur.blur(copy, this.radius);
        }
    }

    @Override // com.bumptech.glide.load.Key
    public boolean equals(Object obj) {
        if (obj instanceof BlurTransformation) {
            BlurTransformation blurTransformation = (BlurTransformation) obj;
            // Compares all three settings. hashCode ignores enabled, but equal objects still get
            // equal hashes.
            if (blurTransformation.radius == this.radius && blurTransformation.sampleSize == this.sampleSize && blurTransformation.enabled == this.enabled) {
                return true;
            }
        }
        return false;
    }

    @Override // com.bumptech.glide.load.Key
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2878, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Example: radius 25 and sampleSize 8 give 25000 + 80 + 1066807208 = 1066832288.
        return (this.radius * 1000) + (this.sampleSize * 10) + 1066807208;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2877, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StringDecoder.decode(new byte[]{}, "") + this.radius + StringDecoder.decode(new byte[]{}, "") + this.sampleSize + StringDecoder.decode(new byte[]{}, "");
    }

    @Override // com.bumptech.glide.load.Transformation
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Resource<Bitmap> obtain;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, resource, new Integer(outWidth), new Integer(outHeight)}, this, changeQuickRedirect, false, 2873, new Class[]{Context.class, Resource.class, Integer.TYPE, Integer.TYPE}, Resource.class);
        if (result.isSupported) {
            return (Resource) result.result;
        }
        try {
            // Util.isValidDimensions accepts positive sizes or Target.SIZE_ORIGINAL. For any other
            // size, or when blurring is disabled, the resource passes through unchanged.
            if (this.enabled && Util.isValidDimensions(outWidth, outHeight)) {
                BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
                Bitmap bitmap = resource.get();
                Bitmap blurBitmap = blurBitmap(context.getApplicationContext(), bitmapPool, bitmap);
                // The result is wrapped in a new pooled resource only when it is a different
                // bitmap; if the same bitmap comes back, the original resource is reused.
                if (!bitmap.equals(blurBitmap)) {
                    obtain = BitmapResource.obtain(blurBitmap, bitmapPool);
                } else {
                    obtain = resource;
                }
                return obtain;
            }
            return resource;
        } catch (Throwable unused) {
            return resource;
        }
    }

    @Override // com.bumptech.glide.load.Key
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 2879, new Class[]{MessageDigest.class}, Void.TYPE).isSupported) {
            return;
        }
        // The key bytes are the prefix followed by radius, sampleSize and enabled as text: 25, 8
        // and true give the prefix plus "258true".
        messageDigest.update((ID_PREFIX + this.radius + this.sampleSize + this.enabled).getBytes(Key.CHARSET));
    }

    public BlurTransformation(int radius) {
        // Uses the default sampling of 8 and leaves blurring enabled.
        this(radius, 8, true);
    }

    public BlurTransformation(int radius, boolean enabled) {
        this(radius, 8, enabled);
    }

    public BlurTransformation(int radius, int sampleSize, boolean enabled) {
        this.radius = radius;
        this.sampleSize = sampleSize;
        this.enabled = enabled;
    }

    /**
     * Picks the blur backend from RenderScriptStatus and records the outcome, so after one failure
     * the RenderScript attempt is not repeated while the status stays 0.
     */
    private Bitmap blur(Context context, Bitmap bitmap, int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap, new Integer(radius)}, this, changeQuickRedirect, false, 2875, new Class[]{Context.class, Bitmap.class, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Status 0 means RenderScript is known not to work; use the software blur directly.
        int status = RenderScriptStatus.getStatus();
        if (status == 0) {
            return SoftwareBlur.blur(bitmap, radius);
        }
        Bitmap blurWithRenderScript = blurWithRenderScript(context, bitmap, radius);
        if (blurWithRenderScript != null) {
            // Recording 1 keeps later calls on the RenderScript path.
            RenderScriptStatus.setStatus(1);
            return blurWithRenderScript;
        }
        // Recording 0 makes later calls in the process skip the RenderScript attempt.
        RenderScriptStatus.setStatus(0);
        return SoftwareBlur.blur(bitmap, radius);
    }
}
