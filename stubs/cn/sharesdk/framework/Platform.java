// Stand-in for MobTech's ShareSDK (cn.sharesdk): a platform to share to or log in with. A share hands
// its content to the platform's app (an ACTION_SEND intent to that package) and completes with the
// values shared; content that its type needs but lacks (no text, no image, no video file, no url)
// fails. A login fills the account from the device's WeChat user.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mob.MobSDK;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount(boolean removeCookie) {
        // The stub ignores removeCookie and only clears the stored values, whereas ShareSDK with
        // true also clears the web login cookies.
        db.values.clear();
    }

    /**
     * The stub ignores the flag; in ShareSDK, true turns off client single sign-on so that
     * authorization goes through a web page.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void share(final ShareParams params) {
        final String missing = params.missing();
        final PlatformActionListener answer = listener;
        if (missing == null) {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(clientPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("platform", name);
            for (String key : params.values.keySet()) {
                Object value = params.values.get(key);
                if (value instanceof Bitmap) {
                    value = "bitmap " + ((Bitmap) value).getWidth() + "x" + ((Bitmap) value).getHeight();
                } else if (value instanceof String[]) {
                    value = String.join(",", (String[]) value);
                }
                intent.putExtra(key, String.valueOf(value));
            }
            MobSDK.getContext().startActivity(intent);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (missing != null) {
                answer.onError(this, ACTION_SHARE, new Throwable(missing));
            } else {
                answer.onComplete(this, ACTION_SHARE, new HashMap<>(params.values));
            }
        });
    }

    /**
     * The stub makes the account up on the device and ignores account. The ids derive from
     * ANDROID_ID, gender and expiresIn are fixed, and the tokens are random, whereas ShareSDK
     * fetches these values from the platform after authorization.
     */
    public void showUser(String account) {
        Context context = MobSDK.getContext();
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = id("openid" + name + device);
        db.values.put("userID", openId);
        db.values.put("unionid", id("unionid" + device));
        db.values.put("nickname", "微信用户" + openId.substring(0, 4));
        db.values.put("icon", "https://thirdwx.qlogo.cn/mmopen/" + openId + "/132");
        db.values.put("gender", "0");
        db.values.put("token", UUID.randomUUID().toString().replace("-", ""));
        db.values.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        db.values.put("expiresIn", "7200");
        final PlatformActionListener answer = listener;
        new Handler(Looper.getMainLooper()).post(() -> answer.onComplete(this, ACTION_USER_INFOR, new HashMap<>(db.values)));
    }

    private static String id(String source) {
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        private void put(String key, Object value) {
            if (value != null) {
                values.put(key, value);
            } else {
                values.remove(key);
            }
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setTitleUrl(String url) {
            put("titleUrl", url);
        }

        public void setSite(String site) {
            put("site", site);
        }

        public void setSiteUrl(String url) {
            put("siteUrl", url);
        }

        public void setImageUrl(String url) {
            put("imageUrl", url);
        }

        public void setImagePath(String path) {
            put("imagePath", path);
        }

        public void setImageData(Bitmap bitmap) {
            put("imageData", bitmap);
        }

        public void setImageArray(String[] paths) {
            put("imageArray", paths);
        }

        public void setShareType(int type) {
            put("shareType", type);
        }

        String missing() {
            Object type = values.get("shareType");
            Object path = values.get("imagePath");
            boolean file = path != null && new File((String) path).isFile();
            boolean array = values.get("imageArray") != null && ((String[]) values.get("imageArray")).length > 0;
            if (Integer.valueOf(SHARE_TEXT).equals(type) && isEmpty("text")) {
                return "text is empty";
            } else if (Integer.valueOf(SHARE_IMAGE).equals(type) && isEmpty("imageUrl") && !values.containsKey("imageData") && !file && !array) {
                return "image is empty";
            } else if (Integer.valueOf(SHARE_VIDEO).equals(type) && !file) {
                return "video file not found";
            } else if (Integer.valueOf(SHARE_WEBPAGE).equals(type) && isEmpty("url")) {
                return "url is empty";
            }
            return null;
        }

        private boolean isEmpty(String key) {
            Object value = values.get(key);
            return value == null || value.toString().isEmpty();
        }
    }
}
