// Stand-in for MobTech's ShareSDK (cn.sharesdk): QQ's friends.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "com.tencent.mobileqq");
    }
}
