/*
 * Reads a remote resource over HttpURLConnection as a MediaSource. Its URL, total length and MIME
 * type are kept in a UrlInfo that is shared through a UrlInfoStorage. getLength and getMimeType
 * fill missing values lazily with a short metadata request. open(offset) starts the real download
 * from a byte position, wraps the body in a buffered stream and refreshes the stored info; read
 * then pulls bytes from that stream and close disconnects. Both paths go through createConnection,
 * which adds injected headers, an offset header and timeouts, and follows redirects.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import mimo_1011.text.codec.StringDecoder;

public class HttpUrlSource implements MediaSource {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    /**
     * Number of redirects allowed per request; the sixth redirect makes createConnection throw.
     */
    private static final int MAX_REDIRECTS = 5;
    private static final int READ_TIMEOUT_MS = 30000;

    private static final int SOCKET_TIMEOUT_MS = 20000;
    /**
     * Persists UrlInfo by URL, so a later source for the same URL using the same storage skips the
     * metadata request.
     */
    private final UrlInfoStorage cache;
    /**
     * Connection opened by open; close disconnects it.
     */
    private HttpURLConnection currentConnection;
    private final HeaderInjector headerInjector;
    /**
     * Buffered body of the open connection. It is null until open succeeds, and read throws while
     * it is null.
     */
    private InputStream responseStream;
    /**
     * Current URL, length and MIME type; a length of Integer.MIN_VALUE means the length is not yet
     * known.
     */
    private UrlInfo sourceInfo;

    public HttpUrlSource(String url) {
        this(url, UrlInfoStorageFactory.createDefault());
    }

    public HttpUrlSource(String url, UrlInfoStorage storage, HeaderInjector injector) {
        this.cache = Preconditions.checkNotNull(storage);
        this.headerInjector = Preconditions.checkNotNull(injector);
        // A stored entry is reused as is. Otherwise the length starts unknown and the MIME type is
        // guessed from the URL.
        UrlInfo temp = storage.get(url);
        if (temp == null)
            temp = new UrlInfo(url, Integer.MIN_VALUE, VideoCacheUtils.getMimeType(url));
        this.sourceInfo = temp;
    }

    private long getContentLength(HttpURLConnection httpURLConnection) {
        String headerField = httpURLConnection.getHeaderField(StringDecoder.decode(new byte[]{}, ""));
        // Returns -1 when the header is missing; a non-numeric value makes parseLong throw
        // NumberFormatException.
        return headerField == null ? -1L : Long.parseLong(headerField);
    }

    private void fetchMetadata() throws ProxyCacheException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            // Offset 0 sends no offset header, and the 10,000 ms timeout replaces the default
            // connect and read timeouts.
            HttpURLConnection temp = createConnection(0, 10000, null);
            connection = temp;
            long contentLength = getContentLength(connection);
            String contentType = connection.getContentType();
            inputStream = connection.getInputStream();
            // Keeps the current URL, not any redirect target, so the cache key stays the requested
            // URL.
            UrlInfo info = new UrlInfo(this.sourceInfo.url, contentLength, contentType);
            this.sourceInfo = info;
            this.cache.put(info.url, info);
        } catch (IOException e) {
        } catch (Throwable th) {
            // The stream and connection are released before the error is rethrown, matching the
            // cleanup on the normal path.
            VideoCacheUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
        VideoCacheUtils.closeQuietly(inputStream);
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Synchronized with getLength, so only one metadata fetch runs at a time on this instance and
     * a later caller sees the value it stored.
     */
    public synchronized String getMimeType() throws ProxyCacheException {
        if (TextUtils.isEmpty(this.sourceInfo.mimeType)) {
            fetchMetadata();
        }
        return this.sourceInfo.mimeType;
    }

    @Override
    public void close() throws ProxyCacheException {
        try {
            HttpURLConnection httpURLConnection = this.currentConnection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getUrl() {
        return this.sourceInfo.url;
    }

    public HttpUrlSource(String url, UrlInfoStorage storage) {
        this(url, storage, new EmptyHeaderInjector());
    }

    /**
     * Shares the info, storage and header source but none of the connection state, so the copy
     * must be opened before read.
     */
    public HttpUrlSource(HttpUrlSource httpUrlSource) {
        this.sourceInfo = httpUrlSource.sourceInfo;
        this.cache = httpUrlSource.cache;
        this.headerInjector = httpUrlSource.headerInjector;
    }

    private void applyRequestHeaders(HttpURLConnection httpURLConnection, String url) {
        // Headers are requested per URL, so each redirect hop asks the injector again with the new
        // URL.
        for (Map.Entry<String, String> entry : this.headerInjector.getHeaders(url).entrySet()) {
            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public synchronized long getLength() throws ProxyCacheException {
        // Only the unknown marker triggers a fetch. A -1 stored after a missing header is kept and
        // returned as is.
        if (this.sourceInfo.length == Integer.MIN_VALUE) {
            fetchMetadata();
        }
        return this.sourceInfo.length;
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        try {
            // A timeout of -1 selects the default 15 s connect and 30 s read timeouts, and a null
            // method leaves the connection's default.
            HttpURLConnection connection = createConnection(offset, -1, null);
            this.currentConnection = connection;
            String contentType = connection.getContentType();
            this.responseStream = new BufferedInputStream(this.currentConnection.getInputStream(), 8192);
            HttpURLConnection httpURLConnection = this.currentConnection;
            // The total length is derived from the response code, as computeResponseLength shows.
            long computeResponseLength = computeResponseLength(httpURLConnection, offset, httpURLConnection.getResponseCode());
            UrlInfo info = new UrlInfo(this.sourceInfo.url, computeResponseLength, contentType);
            this.sourceInfo = info;
            this.cache.put(info.url, info);
        } catch (Exception e) {
            throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.sourceInfo.url + StringDecoder.decode(new byte[]{}, "") + offset, e);
        }
    }

    private HttpURLConnection createConnection(long offset, int timeout, String requestMethod) throws IOException, ProxyCacheException {
        int redirectCount = 0;
        String url = this.sourceInfo.url;
        HttpURLConnection httpURLConnection;
        boolean shouldRedirect;
        // Follows 301/302/303 redirects up to the limit
        do {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            applyRequestHeaders(httpURLConnection, url);
            // Only a positive offset adds the offset header, so a request from 0 asks for the
            // whole resource.
            if (offset > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                sb.append(offset);
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                httpURLConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, ""), sb.toString());
            }
            // One value sets both timeouts; zero or a negative value falls back to the defaults.
            if (timeout > 0) {
                httpURLConnection.setConnectTimeout(timeout);
                httpURLConnection.setReadTimeout(timeout);
            } else {
                httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                httpURLConnection.setReadTimeout(READ_TIMEOUT_MS);
            }
            if (requestMethod != null) {
                httpURLConnection.setRequestMethod(requestMethod);
            }
            int responseCode = httpURLConnection.getResponseCode();
            shouldRedirect = (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER);
            if (shouldRedirect) {
                // The next hop's URL comes from a response header. The count is checked right
                // after, so the loop ends with an exception once it passes five.
                url = httpURLConnection.getHeaderField(StringDecoder.decode(new byte[]{}, ""));
                redirectCount++;
                httpURLConnection.disconnect();
            }
            if (redirectCount > MAX_REDIRECTS) {
                throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + redirectCount);
            }
        } while (shouldRedirect);
        // The returned connection has already sent its request and read the status line, because
        // getResponseCode was called.
        return httpURLConnection;
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        InputStream inputStream = this.responseStream;
        if (inputStream == null) {
            throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.sourceInfo.url + StringDecoder.decode(new byte[]{}, ""));
        }
        try {
            // Returns the number of bytes read, or -1 at end of stream, as InputStream.read does.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (Exception e) {
            throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.sourceInfo.url, e);
        }
    }

    private long computeResponseLength(HttpURLConnection httpURLConnection, long offset, int responseCode) throws IOException {
        // Example: offset 1,000 with a 206 response and a header value of 4,000 gives 5,000. A 200
        // response returns the header value alone, and any other code keeps the previously known
        // length.
        long contentLength = getContentLength(httpURLConnection);
        // A partial response reports only the remaining bytes, so the offset is added back
        return responseCode != HttpURLConnection.HTTP_OK ? responseCode == HttpURLConnection.HTTP_PARTIAL ? offset + contentLength : this.sourceInfo.length : contentLength;
    }
}
