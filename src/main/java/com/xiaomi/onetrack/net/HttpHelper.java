/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as text, or null
 * when a request fails. post writes a ready byte body with session, timestamp, client and
 * user-agent headers. postForm and the get overloads go through request, which turns a parameter
 * map into an encoded query with buildQuery and, when asked, adds a signature from sign.
 * isUrlReachable probes a URL with GET and follows redirects itself. All methods are static and
 * keep no state between calls beyond constants, and each call opens, uses and disconnects its own
 * connections.
 */
package com.xiaomi.onetrack.net;

import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppEnvironment;
import com.xiaomi.onetrack.crypto.DigestUtil;
import com.xiaomi.onetrack.crypto.KeyManager;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mimo_1011.util.strings.StringDecoder;

public class HttpHelper {
    private static String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String METHOD_GET = StringDecoder.decode(new byte[]{}, "");
    private static final String METHOD_POST = StringDecoder.decode(new byte[]{}, "");
    private static final String PARAM_SEPARATOR = StringDecoder.decode(new byte[]{}, "");
    private static final String KEY_VALUE_SEPARATOR = StringDecoder.decode(new byte[]{}, "");
    private static final String DEFAULT_CHARSET = StringDecoder.decode(new byte[]{}, "");
    private static final String SIGN_SALT = StringDecoder.decode(new byte[]{}, "");
    /**
     * Caps the redirects that isUrlReachable follows by hand: with 3 it makes at most four
     * requests, and it reports true if the last answer is still a redirect.
     */
    private static final int MAX_REDIRECTS = 3;
    /**
     * Timeouts are in milliseconds: 10 s to connect and 15 s per read, shared by post, request and
     * isUrlReachable.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    public static final String HEADER_SESSION_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String HEADER_TIMESTAMP = StringDecoder.decode(new byte[]{}, "");
    public static final String HEADER_DEVICE_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String HEADER_USER_AGENT = StringDecoder.decode(new byte[]{}, "");
    public static final String HEADER_CONTENT_ENCODING = StringDecoder.decode(new byte[]{}, "");

    private HttpHelper() {
    }

    public static String post(String url, byte[] data) throws IOException {
        // data.length is read before the try, so a null body throws NullPointerException instead
        // of giving a null return.
        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + url
                + StringDecoder.decode(new byte[]{}, "") + data.length);
        HttpURLConnection httpUrl = null;
        OutputStream out = null;
        InputStream is = null;
        try {
            httpUrl = (HttpURLConnection) (new URL(url)).openConnection();
            httpUrl.setConnectTimeout(CONNECT_TIMEOUT);
            httpUrl.setReadTimeout(READ_TIMEOUT);
            httpUrl.setDoOutput(true);
            // Every header must be set before getOutputStream, which connects; HttpURLConnection
            // rejects header changes after that.
            httpUrl.setRequestMethod(METHOD_POST);
            httpUrl.setRequestProperty(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            // Element 1 of the key info array is sent as the session header and logged below; a
            // shorter array throws an exception the IOException catch does not handle.
            String keyInfo = KeyManager.getInstance().getKeyInfo()[1];
            httpUrl.setRequestProperty(HEADER_SESSION_ID, keyInfo);
            httpUrl.setRequestProperty(HEADER_TIMESTAMP, Long.toString(System.currentTimeMillis()));
            httpUrl.setRequestProperty(HEADER_DEVICE_ID, ClientInfo.build(AppEnvironment.getContext()).toString());
            httpUrl.setRequestProperty(HEADER_USER_AGENT, AppEnvironment.getUserAgent());
            httpUrl.setRequestProperty(HEADER_CONTENT_ENCODING, StringDecoder.decode(new byte[]{}, ""));
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + keyInfo);
            out = httpUrl.getOutputStream();
            out.write(data, 0, data.length);
            out.flush();
            // getResponseCode completes the exchange and waits for the status; for error statuses
            // getInputStream throws IOException, which the catch turns into a null result.
            int statusCode = httpUrl.getResponseCode();
            is = httpUrl.getInputStream();
            byte[] bytes = StreamUtil.readAllBytes(is);
            Logger.debug(LOG_TAG, String.format(StringDecoder.decode(new byte[]{}, ""), url, statusCode));
            return new String(bytes, DEFAULT_CHARSET);
        } catch (IOException e) {
            Logger.error(LOG_TAG, String.format(StringDecoder.decode(new byte[]{}, ""), url, e.getMessage()));
            return null;
        } finally {
            // These run on every exit, including the null return, so any of the three references
            // may still be null if the failure came before it was assigned.
            StreamUtil.closeQuietly(is);
            StreamUtil.closeQuietly(out);
            StreamUtil.disconnectQuietly(httpUrl);
        }
    }

    /**
     * Form posts are signed by default; the three-argument form with false leaves out the
     * signature field.
     */
    public static String postForm(String url, Map<String, String> params) throws IOException {
        return postForm(url, params, true);
    }

    public static String postForm(String url, Map<String, String> params, boolean isSign) throws IOException {
        return request(METHOD_POST, url, params, isSign);
    }

    public static boolean isUrlReachable(String url) {
        // A null or empty URL counts as reachable, and no request is made.
        if (TextUtils.isEmpty(url)) {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            return true;
        }
        HttpURLConnection httpUrl = null;
        int redirectCount = 0;
        int statusCode = 0;
        try {
            while (true) {
                // Trace for a chain of redirects: the first pass requests url, and each later pass
                // raises redirectCount before requesting again. After the fourth request
                // redirectCount is 3, so the next pass returns true.
                if (redirectCount >= MAX_REDIRECTS) {
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
                    return true;
                }
                // Follow the redirect target of the previous response by hand
                if (statusCode / 100 == 3) {
                    redirectCount++;
                    // A relative location is resolved against the URL that answered, whose
                    // connection is done with.
                    url = new URL(httpUrl.getURL(), httpUrl.getHeaderField(StringDecoder.decode(new byte[]{}, ""))).toString();
                    httpUrl.disconnect();
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + url);
                }
                httpUrl = (HttpURLConnection) (new URL(url)).openConnection();
                // Automatic following is off so that 3xx codes reach the loop, which counts them
                // against MAX_REDIRECTS.
                httpUrl.setInstanceFollowRedirects(false);
                httpUrl.setRequestMethod(METHOD_GET);
                httpUrl.setConnectTimeout(CONNECT_TIMEOUT);
                httpUrl.setReadTimeout(READ_TIMEOUT);
                statusCode = httpUrl.getResponseCode();
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + url
                        + StringDecoder.decode(new byte[]{}, "") + statusCode);
                // 5xx means unreachable and 3xx loops to follow the redirect. Any other code, such
                // as 200 or 404, counts as reachable.
                if (statusCode / 100 == 5 || statusCode / 100 == 3) {
                    if (statusCode / 100 != 3) {
                        return false;
                    }
                    continue;
                }
                return true;
            }
        } catch (ProtocolException e) {
            // A ProtocolException counts as reachable only if its message contains a fixed marker
            // text; an empty message or any other message gives false.
            if (TextUtils.isEmpty(e.getMessage())
                    || !e.getMessage().contains(StringDecoder.decode(new byte[]{}, ""))) {
                return false;
            }
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            return false;
        } finally {
            try {
                // Only the last connection is left to close here, because the redirect branch
                // disconnects each earlier one.
                StreamUtil.disconnectQuietly(httpUrl);
            } catch (Exception ignored) {
            }
        }
    }

    public static String get(String url) throws IOException {
        // No params means no query and no signature, just a GET to the bare url.
        return get(url, null, false);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        // With params, the query is signed by default.
        return get(url, params, true);
    }

    public static String get(String url, Map<String, String> params, boolean isSign) throws IOException {
        return request(METHOD_GET, url, params, isSign);
    }

    private static String request(String method, String url, Map<String, String> params, boolean isSign) {
        HttpURLConnection httpUrl = null;
        InputStream is = null;
        OutputStream out = null;
        try {
            String query = null;
            // Null params leave query null: GET then uses the bare url and POST writes no body.
            if (params != null) {
                query = buildQuery(params, isSign);
            }

            // GET sends the query in the URL, POST sends it as the body
            String requestUrl = url;
            // The query is appended after a fixed separator; url itself is kept for the log line
            // below.
            if (METHOD_GET.equals(method) && query != null) {
                requestUrl = url + StringDecoder.decode(new byte[]{13, 66}, "") + query;
            }

            httpUrl = (HttpURLConnection) (new URL(requestUrl)).openConnection();
            httpUrl.setConnectTimeout(CONNECT_TIMEOUT);
            httpUrl.setReadTimeout(READ_TIMEOUT);
            if (METHOD_GET.equals(method)) {
                httpUrl.setRequestMethod(METHOD_GET);
            } else if (METHOD_POST.equals(method) && query != null) {
                httpUrl.setRequestMethod(METHOD_POST);
                httpUrl.setRequestProperty(StringDecoder.decode(new byte[]{123, 10, 91, 64, 0, 11, 18, 79, 50, 27, 20, 1}, ""), StringDecoder.decode(new byte[]{83, 70, 20, 90, 10, 90, 7, 22, 15, 13, 10, 75, 74, 27, 19, 65, 20, 20, 0, 13, 20, 15, 73, 17, 64, 90, 1, 88, 0, 86, 2, 7, 2}, ""));
                httpUrl.setDoOutput(true);
                // The body is the same encoded query a GET would append, sent as bytes in
                // DEFAULT_CHARSET.
                byte[] entity = query.getBytes(DEFAULT_CHARSET);
                out = httpUrl.getOutputStream();
                out.write(entity, 0, entity.length);
                out.flush();
            }

            int statusCode = httpUrl.getResponseCode();
            is = httpUrl.getInputStream();
            byte[] bytes = StreamUtil.readAllBytes(is);
            Logger.debug(LOG_TAG, String.format(StringDecoder.decode(new byte[]{}, ""), url, statusCode));
            return new String(bytes, DEFAULT_CHARSET);
        } catch (Exception e) {
            // Any exception, including the IOException from getInputStream on an error status, is
            // logged and becomes null, so callers see every failure only as a null result.
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{121, 22, 71, 20, 52, 17, 15, 14, 21, 66, 52, 43, 98, 54, 19, -128, -39, -17, -126, -34, -58, -121, -40, -26, -44, -38, -117}, ""), e);
            return null;
        } finally {
            StreamUtil.closeQuietly(is);
            StreamUtil.closeQuietly(out);
            StreamUtil.disconnectQuietly(httpUrl);
        }
    }

    private static String buildQuery(Map<String, String> params, boolean isSign) {
        StringBuilder query = new StringBuilder();

        try {
            // Pairs are written in the map's own iteration order, and entries with a null or empty
            // key are skipped. A null value is replaced by a fixed fallback before encoding.
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!TextUtils.isEmpty(entry.getKey())) {
                    // The separator goes only between pairs, so the query never starts with one.
                    if (query.length() > 0) {
                        query.append(PARAM_SEPARATOR);
                    }

                    // Keys and values are URL-encoded. For key q and value "a b", the pair is q,
                    // then KEY_VALUE_SEPARATOR, then a+b, because URLEncoder turns a space into a
                    // plus sign.
                    query.append(URLEncoder.encode(entry.getKey(), DEFAULT_CHARSET));
                    query.append(KEY_VALUE_SEPARATOR);
                    query.append(URLEncoder.encode(entry.getValue() == null ? StringDecoder.decode(new byte[]{}, "") : entry.getValue(), DEFAULT_CHARSET));
                }
            }

            if (isSign) {
                // The signature is computed over the raw, unencoded params and appended as the
                // last field.
                String sign = sign(params);
                if (query.length() > 0) {
                    query.append(PARAM_SEPARATOR);
                }

                query.append(URLEncoder.encode(StringDecoder.decode(new byte[]{}, ""), DEFAULT_CHARSET));
                query.append(KEY_VALUE_SEPARATOR);
                query.append(URLEncoder.encode(sign, DEFAULT_CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // On an unsupported charset the error is logged and whatever was built so far is
            // returned, which may be a partial query.
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        return query.toString();
    }

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null map still gives a digest, made over SIGN_SALT alone.
        if (params != null) {
            List<String> paramKeys = new ArrayList<>(params.keySet());
            // Sorting makes the digest input independent of map order: for {b=2, a=1} it is a1b2
            // followed by SIGN_SALT.
            Collections.sort(paramKeys);
            Iterator<String> iterator = paramKeys.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Keys that are null or empty are skipped here too, matching buildQuery.
                if (!TextUtils.isEmpty(key)) {
                    sb.append(key).append(params.get(key));
                }
            }
        }

        sb.append(SIGN_SALT);
        return DigestUtil.hexDigest(sb.toString());
    }
}
