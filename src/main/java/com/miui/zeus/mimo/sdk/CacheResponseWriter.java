/*
 * Serves a byte range of a remote media resource over a socket, from the disk cache when possible
 * and straight from the network otherwise. writeResponse first writes status and header lines
 * built from the request, the known length and the MIME type. It then picks one of two paths: the
 * inherited ProxyCache read loop over the disk cache, or a fresh UrlSource opened at the requested
 * offset. The inherited cancelled flag is set before either path, and setCancelledFallback forces
 * the network path for every later response. Progress reported by the base class is forwarded to
 * an optional DownloadCallback.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

import mimo_1011.text.codec.StringDecoder;

public class CacheResponseWriter extends ProxyCache {

    /**
     * A 2 MiB margin that lets a partial request start somewhat past the cached bytes and still be
     * served from the cache.
     */
    private static final int SIZE_TOLERANCE = 2 * 1024 * 1024;

    private boolean fallbackMode = false;

    private DownloadCallback listener;

    private final UrlSource urlSource;
    private final DiskCache diskCache;

    public CacheResponseWriter(UrlSource source, DiskCache cache) {
        super(source, cache);
        diskCache = cache;
        urlSource = source;
    }

    private String formatText(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    private String buildResponseHeaders(RangeRequest request) throws IOException, ProxyCacheException {
        String mime = this.urlSource.getMimeType();
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        // Uses the disk cache length once caching has completed and the source's reported length
        // otherwise; a negative value counts as unknown and drops both length-based lines.
        long length = this.diskCache.isCompleted() ? this.diskCache.getLength() : this.urlSource.getLength();
        boolean lengthKnown = length >= 0L;
        boolean partial = request.partial;
        // For a partial request the body length leaves out the skipped prefix: a length of 1000
        // and an offset of 200 give 800, and the range line gets 200, 999 and 1000.
        long contentLength = partial ? length - request.offset : length;
        boolean rangeKnown = lengthKnown && request.partial;
        StringBuilder builder = new StringBuilder();
        String part = request.partial ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        builder.append(part).append(StringDecoder.decode(new byte[]{}, ""));
        String mimeHeader = "";
        String lengthHeader = lengthKnown ? formatText(StringDecoder.decode(new byte[]{}, ""), new Object[]{contentLength}) : "";
        builder.append(lengthHeader);
        part = rangeKnown ? this.formatText(StringDecoder.decode(new byte[]{}, ""), new Object[]{request.offset, length - 1L, length}) : "";
        builder.append(part);
        if (mimeKnown) {
            mimeHeader = formatText(StringDecoder.decode(new byte[]{}, ""), new Object[]{mime});
        }

        builder.append(mimeHeader).append("\n");
        return builder.toString();
    }

    public void setCancelledFallback() {
        fallbackMode = true;
    }

    // The cache is skipped only for partial requests that start far beyond the cached data.
    private boolean isCacheUsable(RangeRequest request) throws ProxyCacheException {
        // Example: with a known source length, 1 MiB cached and a request starting at 4 MiB, 4 MiB
        // is more than 1 MiB plus the 2 MiB margin, so the network is used; an unknown length or a
        // non-partial request always uses the cache.
        boolean sourceLengthKnown = this.urlSource.getLength() > 0L;
        long cachedLength = this.diskCache.getLength();
        long offset = request.offset;
        return !sourceLengthKnown || !request.partial || offset <= cachedLength + SIZE_TOLERANCE;
    }

    @Override
    public void onPercent(int percent) {
        // Copied to a local so a concurrent setListener(null) cannot clear it between the null
        // check and the call.
        DownloadCallback listener = this.listener;
        if (listener != null) {
            listener.onProgress(diskCache.key, urlSource.getUrl(), percent);
        }
    }

    public void writeResponse(RangeRequest request, Socket socket) throws IOException, ProxyCacheException {
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        // Headers go out before any body bytes on both paths, so the choice below cannot change
        // the status line that was already sent.
        byte[] headers = this.buildResponseHeaders(request).getBytes(StringDecoder.decode(new byte[]{}, ""));
        out.write(headers);
        long offset = request.offset;
        if (!this.fallbackMode && this.isCacheUsable(request)) {
            this.setCancelled(false);
            this.streamFromCache(out, offset);
        } else {
            // The inherited cancelled flag is set to true on this path and cleared on the cache
            // path, and the cache loop stops as soon as it sees it true.
            this.setCancelled(true);
            this.streamFromSource(out, offset);
        }
    }

    private void streamFromSource(OutputStream out, long offset) throws ProxyCacheException {
        // Open and close act on this new object, not on the shared urlSource field, and reading
        // starts at the requested offset.
        UrlSource source = new UrlSource(this.urlSource);

        try {
            int position = (int) offset;
            source.open(position);
            byte[] buffer = new byte[8192];

            while (true) {
                int count = source.read(buffer);
                if (count == -1) {
                    out.flush();
                    break;
                }

                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both stream methods close the socket's output stream when they finish, so one call
            // serves exactly one response; I/O errors are printed, not rethrown.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            source.close();
        }

    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    private void streamFromCache(OutputStream out, long offset) throws ProxyCacheException {
        byte[] buffer = new byte[8192];

        try {
            while (true) {
                // Reads through the inherited ProxyCache.read at a running offset that advances by
                // each chunk written; -1 or a cancellation ends the body.
                int count = this.read(buffer, offset, buffer.length);
                if (count == -1 || this.cancelled) {
                    out.flush();
                    break;
                }

                out.write(buffer, 0, count);
                offset += count;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
