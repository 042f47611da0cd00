// Stand-in for MobTech's ShareSDK (cn.sharesdk): the account that a login stores.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    /**
     * The account is kept only in memory here, whereas ShareSDK's PlatformDb persists it between
     * launches.
     */
    final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return values.get("token");
    }

    public long getExpiresIn() {
        String expiresIn = values.get("expiresIn");
        return expiresIn == null ? 0 : Long.parseLong(expiresIn);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    public String getUserGender() {
        return values.get("gender");
    }
}
