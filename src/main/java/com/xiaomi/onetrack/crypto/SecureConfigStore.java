/*
 * Supplies two config strings, a secret and a companion value, held in memory, stored as key-store
 * ciphertext through AppInfo2, or fetched from a remote config URL. getValues tries those sources
 * in that order and copies the result into a shared two-slot array. fetchConfig sends a fresh key,
 * passed through KeyWrapper.wrap and CipherUtil.encode, and decrypts the returned secret with that
 * same key. It then persists the result for later runs.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.net.HttpHelper;
import com.xiaomi.onetrack.message.AppContext;
import com.xiaomi.onetrack.util.AppConfig;
import com.xiaomi.onetrack.util.AppInfo2;
import com.xiaomi.onetrack.util.CommonUtil;
import com.xiaomi.onetrack.util.Logger;

import java.util.HashMap;
import java.util.Map;

import mimo_1011.s.s.s;

import org.json.JSONObject;

public class SecureConfigStore {
    private static final String TAG = s.d(new byte[]{}, "");
    private static final String SIGNATURE_KEY = s.d(new byte[]{}, "");
    private static final String VALUE_KEY = s.d(new byte[]{}, "");
    private static final String SECRET_KEY = s.d(new byte[]{}, "");
    public static final JSONObject EMPTY_JSON = new JSONObject();
    private JSONObject cachedJson;
    private String[] cachedValues;
    private Context context;

    /**
     * The holder class creates the instance on first use, and class initialisation ensures this
     * happens once even with concurrent callers.
     */
    public static SecureConfigStore getInstance() {
        return SingletonHolder.getInstance();
    }

    private SecureConfigStore() {
        this.cachedJson = null;
        this.cachedValues = new String[2];
        // The context is taken once here and reused for every key-store call.
        this.context = AppContext.getContext();
    }

    private void logCachedState() {
        if (Logger.debugEnabled) {
            if (TextUtils.isEmpty(this.cachedValues[0]) || TextUtils.isEmpty(this.cachedValues[1])) {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
            } else {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
            }
        }
    }

    /**
     * Caches only a successful stored read. When nothing is cached or stored, every call falls
     * through to fetchConfig and hits the network again.
     */
    private JSONObject getConfigJson() {
        JSONObject json = this.cachedJson;
        if (json == null) {
            json = readStoredJson();
            if (json != null) {
                this.cachedJson = json;
            }
        }
        return json == null ? fetchConfig() : json;
    }

    private JSONObject readStoredJson() {
        try {
            String stored = AppInfo2.getEncryptedSecret();
            if (TextUtils.isEmpty(stored)) {
                return null;
            }
            String decrypted = KeyStoreCrypto.decrypt(this.context, stored);
            // Any failure, including a missing key pair or unparsable JSON, is caught and returned
            // as null, so getConfigJson falls back to a fetch.
            return new JSONObject(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the same array object on every call and overwrites it each time, so a caller holding
     * it sees later values. Slot 0 holds the secret and slot 1 the value. A null config,
     * EMPTY_JSON or a missing field gives "" in that slot.
     */
    public synchronized String[] getValues() {
        JSONObject configJson = getConfigJson();
        this.cachedValues[0] = configJson != null ? configJson.optString(SECRET_KEY) : "";
        this.cachedValues[1] = configJson != null ? configJson.optString(VALUE_KEY) : "";
        logCachedState();
        return this.cachedValues;
    }

    // Requests the config with a fresh AES key and stores the decrypted result in the key store.
    public JSONObject fetchConfig() {
        try {
            // When skipping applies, EMPTY_JSON is returned and nothing is cached or stored.
            if (CommonUtil.shouldSkip(TAG)) {
                return EMPTY_JSON;
            }
            // The key stays local to this call because the returned secret is decrypted with it
            // below. A key from any other call would not match.
            byte[] aesKey = AesCrypto.generateKey();
            String wrappedKey = CipherUtil.encode(KeyWrapper.wrap(aesKey));
            Map<String, String> params = new HashMap<>();
            params.put(SIGNATURE_KEY, wrappedKey);
            String response = HttpHelper.request(AppConfig.getInstance().getConfigUrl(), params, true);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                // optInt yields 0 when the field is missing, so a response without a code still
                // passes the check below if it carries a data object.
                int code = json.optInt(s.d(new byte[]{}, ""));
                JSONObject dataJson = json.optJSONObject(s.d(new byte[]{}, ""));
                if (code == 0 && dataJson != null) {
                    String secretValue = dataJson.optString(SECRET_KEY);
                    String value = dataJson.optString(VALUE_KEY);
                    if (!TextUtils.isEmpty(secretValue) && !TextUtils.isEmpty(value)) {
                        String secret = CipherUtil.encode(AesCrypto.decrypt(CipherUtil.decode(secretValue), aesKey));
                        JSONObject result = new JSONObject();
                        result.put(SECRET_KEY, secret);
                        result.put(VALUE_KEY, value);
                        // The in-memory cache is set before persisting. If key-store encryption
                        // throws, this process still uses the new values while the stored copy is
                        // left as it was.
                        this.cachedJson = result;
                        AppInfo2.setEncryptedSecret(KeyStoreCrypto.encrypt(this.context, result.toString()));
                        AppInfo2.setSecretUpdateTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        // Returns the current cache. After any failure or rejected response, that is the earlier
        // value or null.
        return this.cachedJson;
    }

    public static final class SingletonHolder {
        private static final SecureConfigStore INSTANCE = new SecureConfigStore();

        private SingletonHolder() {
        }

        public static SecureConfigStore getInstance() {
            return INSTANCE;
        }
    }
}
