// Stand-in for MobTech's ShareSDK (cn.sharesdk): the platforms by name, one instance each; the
// developer info that the app sets is taken and not kept.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else {
                platform = new Platform(name, null) {
                };
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
