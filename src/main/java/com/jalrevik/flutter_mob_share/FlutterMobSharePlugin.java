/*
 * Connects the "flutter_mob_share" method channel to ShareSDK for sharing and for a login through
 * the Wechat platform. Each share method reads its arguments from the call and fills a ShareParams
 * with them. It then hands the params to doShare. doShare maps the platform string to a ShareSDK
 * platform name, sets a BypassApproval flag, attaches a listener and starts the share. Results
 * reach Flutter asynchronously from listener callbacks, not when the handler returns. wxLogin
 * clears the stored Wechat account, requests the user's info and sends back a map of profile and
 * token fields.
 */
package com.jalrevik.flutter_mob_share;

import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterMobSharePlugin implements FlutterPlugin, MethodCallHandler {
    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the name used on the Dart side; this plugin instance handles
        // every call on it.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mob_share");
        channel.setMethodCallHandler(this);
    }

    /**
     * Called when a method is called on {@code channel}.
     *
     * @param call   The method to be called.
     * @param result An {@link Result} used for submitting the result of the call.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // The policy grant is submitted as true on every incoming call, before dispatch. This
        // includes calls that end in notImplemented, so consent is already set before any share or
        // login call reaches the SDK.
        MobSDK.submitPolicyGrantResult(true);
        if (call.method.equals("shareText")) {
            shareText(call, result);
        } else if (call.method.equals("shareImage")) {
            shareImage(call, result);
        } else if (call.method.equals("shareImages")) {
            shareImages(call, result);
        } else if (call.method.equals("shareVideo")) {
            shareVideo(call, result);
        } else if (call.method.equals("shareLink")) {
            shareLink(call, result);
        } else if (call.method.equals("wxLogin")) {
            wxLogin(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Removing the handler stops later calls on the channel from reaching this instance once
        // the engine detaches.
        channel.setMethodCallHandler(null);
    }

    public void shareText(@NonNull MethodCall call, @NonNull Result result) {
        String platform = call.argument("platform");
        String shareText = call.argument("text");
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(shareText);
        shareParams.setShareType(Platform.SHARE_TEXT);
        // Text shares pass "false" as BypassApproval.
        this.doShare(platform, shareParams, "false", result);
    }

    public void shareImage(@NonNull MethodCall call, @NonNull Result result) {
        String platform = call.argument("platform");
        String shareImage = call.argument("image");
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // The image string selects the source. Anything starting with "http" (which also covers
        // "https") is sent as a URL. Otherwise it is treated as a local file: it is decoded to a
        // Bitmap for wechat_friend and wechat_circle, and passed as a path for other platforms.
        // For example, "/sdcard/a.png" with "qq_friend" goes to setImagePath.
        if (shareImage.startsWith("http")) {
            shareParams.setImageUrl(shareImage);
        } else if (platform.equals("wechat_friend") || platform.equals("wechat_circle")) {
            shareParams.setImageData(
                    BitmapFactory.decodeFile(shareImage));
        } else {
            shareParams.setImagePath(shareImage);
        }
        shareParams.setShareType(Platform.SHARE_IMAGE);
        this.doShare(platform, shareParams, "false", result);
    }

    public void shareImages(@NonNull MethodCall call, @NonNull Result result) {
        String platform = call.argument("platform");
        List<String> shareImages = call.argument("images");
        Platform.ShareParams sp = new Platform.ShareParams();
        // The "images" argument must arrive as a list of strings; it is copied into the String
        // array that setImageArray takes.
        sp.setImageArray(shareImages.toArray(new String[0]));
        sp.setShareType(Platform.SHARE_IMAGE);
        // Multi-image and video shares pass "true" as BypassApproval, while text, single-image and
        // link shares pass "false".
        this.doShare(platform, sp, "true", result);
    }

    public void shareVideo(@NonNull MethodCall call, @NonNull Result result) {
        String platform = call.argument("platform");
        String shareVideo = call.argument("video");
        Platform.ShareParams sp = new Platform.ShareParams();
        // The video's path goes into the image-path field; no separate video field is set.
        sp.setImagePath(shareVideo);
        sp.setShareType(Platform.SHARE_VIDEO);
        this.doShare(platform, sp, "true", result);
    }

    public void shareLink(@NonNull MethodCall call, @NonNull Result result) {
        String platform = call.argument("platform");
        String linkImage = call.argument("image");
        String linkTitle = call.argument("title");
        String linkText = call.argument("text");
        String linkUrl = call.argument("url");
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Same image-source rule as shareImage: an http URL, a decoded Bitmap for the two Wechat
        // targets, or a file path otherwise.
        if (linkImage.startsWith("http")) {
            shareParams.setImageUrl(linkImage);
        } else if (platform.equals("wechat_friend") || platform.equals("wechat_circle")) {
            shareParams.setImageData(
                    BitmapFactory.decodeFile(linkImage));
        } else {
            shareParams.setImagePath(linkImage);
        }
        shareParams.setTitle(linkTitle);
        shareParams.setText(linkText);
        shareParams.setUrl(linkUrl);
        // The title is reused as the site name. The one url argument fills url, siteUrl and
        // titleUrl, so every platform gets the same link.
        shareParams.setSite(linkTitle);
        shareParams.setSiteUrl(linkUrl);
        shareParams.setTitleUrl(linkUrl);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        this.doShare(platform, shareParams, "false", result);
    }

    public void doShare(String platform, Platform.ShareParams shareParams, String bypassApproval, Result result) {
        // Wechat is the default, so any platform string other than the four checked below shares
        // through Wechat.
        String shareSdkName = Wechat.NAME;
        if (platform.equals("wechat_friend")) {
            shareSdkName = Wechat.NAME;
        } else if (platform.equals("wechat_circle")) {
            shareSdkName = WechatMoments.NAME;
        } else if (platform.equals("qq_friend")) {
            shareSdkName = QQ.NAME;
        } else if (platform.equals("qq_zone")) {
            shareSdkName = QZone.NAME;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // The flag is stored as the string "true" or "false", not as a boolean, and is set for the
        // chosen platform before the platform object is fetched.
        hashMap.put("BypassApproval", bypassApproval);
        ShareSDK.setPlatformDevInfo(shareSdkName, hashMap);
        Platform sdkPlatform = ShareSDK.getPlatform(shareSdkName);
        sdkPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                result.success(true);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // The error code is the listener's action number turned into a string, and the
                // message comes from the throwable.
                result.error(String.valueOf(action), throwable.getMessage(), null);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // A cancelled share completes the Flutter call as an error with code "0", not as
                // success(false).
                result.error("0", "取消分享", null);
            }
        });
        // share returns without waiting; the Result is completed later by one of the listener
        // callbacks above.
        sdkPlatform.share(shareParams);
    }

    public void wxLogin(@NonNull MethodCall call, @NonNull Result result) {
        // Login always goes through the Wechat platform, whatever arguments the call carries.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                result.error(String.valueOf(action), throwable.getMessage(), null);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Profile fields are read from the platform's stored data after authorization.
                // unionid and refresh_token have no typed getter here and are read by raw key, so
                // either may be absent from the map.
                PlatformDb platDB = platform.getDb();
                Map<String, Object> userInfo = new HashMap<>();
                userInfo.put("avatar", platDB.getUserIcon());
                userInfo.put("nickname", platDB.getUserName());
                userInfo.put("gender", platDB.getUserGender());
                userInfo.put("openId", platDB.getUserId());
                userInfo.put("unionId", platDB.get("unionid"));
                userInfo.put("expiresIn", platDB.getExpiresIn());
                userInfo.put("accessToken", platDB.getToken());
                userInfo.put("refreshToken", platDB.get("refresh_token"));
                Map<String, Object> map = new HashMap<>();
                // Success is wrapped as status, message and data, with the user info under data,
                // rather than returned as the bare map.
                map.put("status", "success");
                map.put("message", "登录成功");
                map.put("data", userInfo);
                result.success(map);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                result.error("0", "取消登录", null);
            }
        });
        // The listener is set first because showUser reports only through it. The stored account
        // is cleared before the user info is requested.
        wechat.removeAccount(true);
        wechat.SSOSetting(false);
        wechat.showUser(null);
    }
}
