/*
 * Checks the flutter_mob_share plugin: every share call must send a SEND intent to the app package
 * of the chosen platform, with the share fields as intent extras, and answer true. Platform keys
 * map to a package and a platform name, and an unknown key falls back to the "wechat_friend"
 * mapping. A local image is decoded to bitmap data for the wechat keys and sent as a path for the
 * other keys, while an http image goes as a URL. Missing content answers an error, and wxLogin
 * answers a user object.
 */
package com.jalrevik.flutter_mob_share;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alnelia.www.example.Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterMobSharePluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    /**
     * Builds "flutter flutter_mob_share <method> <args>" and returns the transcript of running it.
     */
    private String share(String method, String args) {
        return host.run("flutter flutter_mob_share " + method + " " + args);
    }

    @Test
    public void eachKindOfShareReachesThePlatformsAppAndAnswersTrue() {
        String text = share("shareText", "{\"platform\":\"wechat_friend\",\"text\":\"hi\"}");
        // A text share targets com.tencent.mm and carries shareType "1" and the text. The extras
        // print as JSON with sorted keys.
        assertTrue(text, text.contains("reply flutter_mob_share.shareText true")
                && text.contains("action=android.intent.action.SEND package=com.tencent.mm extras={\"platform\":\"Wechat\",\"shareType\":\"1\",\"text\":\"hi\"}"));
        String images = share("shareImages", "{\"platform\":\"qq_zone\",\"images\":[\"https://a/1.png\",\"https://a/2.png\"]}");
        // Both image URLs are joined with a comma into imageArray with shareType "2". The slashes
        // appear escaped because the extras print as JSON.
        assertTrue(images, images.contains("reply flutter_mob_share.shareImages true")
                && images.contains("extras={\"imageArray\":\"https:\\/\\/a\\/1.png,https:\\/\\/a\\/2.png\",\"platform\":\"QZone\",\"shareType\":\"2\"}"));
        String video = share("shareVideo", "{\"platform\":\"qq_friend\",\"video\":\"/sdcard/Download/update.apk\"}");
        // A video share answers true with shareType "6".
        assertTrue(video, video.contains("reply flutter_mob_share.shareVideo true") && video.contains("\"shareType\":\"6\""));
        String link = share("shareLink", "{\"platform\":\"wechat_circle\",\"image\":\"https://a/1.png\",\"title\":\"T\",\"text\":\"x\",\"url\":\"https://a\"}");
        // For a link, the title also fills site, and the url fills url, titleUrl and siteUrl.
        assertTrue(link, link.contains("reply flutter_mob_share.shareLink true") && link.contains("\"platform\":\"WechatMoments\"")
                && link.contains("\"site\":\"T\",\"siteUrl\":\"https:\\/\\/a\",\"text\":\"x\",\"title\":\"T\",\"titleUrl\":\"https:\\/\\/a\",\"url\":\"https:\\/\\/a\""));
    }

    @Test
    public void platformKeysMapToTheirPlatformsAndAnUnknownOneToWechat() {
        assertTrue(share("shareText", "{\"platform\":\"wechat_circle\",\"text\":\"a\"}").contains("package=com.tencent.mm extras={\"platform\":\"WechatMoments\""));
        assertTrue(share("shareText", "{\"platform\":\"qq_friend\",\"text\":\"a\"}").contains("package=com.tencent.mobileqq extras={\"platform\":\"QQ\""));
        assertTrue(share("shareText", "{\"platform\":\"qq_zone\",\"text\":\"a\"}").contains("package=com.tencent.mobileqq extras={\"platform\":\"QZone\""));
        // "weibo" has no mapping of its own and falls back to the "wechat_friend" package and
        // platform.
        assertTrue(share("shareText", "{\"platform\":\"weibo\",\"text\":\"a\"}").contains("package=com.tencent.mm extras={\"platform\":\"Wechat\""));
    }

    @Test
    public void anImageIsSharedAsAUrlAsDecodedDataForWechatAndAsAPathElsewhere() throws IOException {
        // Writes a 3x2 PNG under the external storage Download folder, which the later calls
        // address as /sdcard/Download/photo.png.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(Environment.getExternalStorageDirectory(), "Download/photo.png"));
        assertTrue(share("shareImage", "{\"platform\":\"qq_friend\",\"image\":\"https://a/1.png\"}").contains("extras={\"imageUrl\":\"https:\\/\\/a\\/1.png\""));
        String wechat = share("shareImage", "{\"platform\":\"wechat_friend\",\"image\":\"/sdcard/Download/photo.png\"}");
        // For wechat_friend the local file is decoded, and imageData holds the 3x2 bitmap.
        assertTrue(wechat, wechat.contains("extras={\"imageData\":\"bitmap 3x2\""));
        // For qq_friend the same file is passed as imagePath instead.
        assertTrue(share("shareImage", "{\"platform\":\"qq_friend\",\"image\":\"/sdcard/Download/photo.png\"}").contains("extras={\"imagePath\":"));
    }

    @Test
    public void aShareThatLacksItsContentAnswersTheError() {
        // A video path with no file behind it answers error 9 with a "video file not found"
        // message.
        assertTrue(share("shareVideo", "{\"platform\":\"wechat_friend\",\"video\":\"/sdcard/none.mp4\"}").contains("reply flutter_mob_share.shareVideo error 9 video file not found"));
    }

    @Test
    public void wxLoginAnswersTheWechatUser() {
        String out = host.run("flutter flutter_mob_share wxLogin");
        // The reply holds a data object with a 32-hex-digit openId, a success message and a
        // success status.
        assertTrue(out, out.matches("(?s).*reply flutter_mob_share.wxLogin \\{\"data\":\\{.*\"openId\":\"[0-9a-f]{32}\".*},\"message\":\"登录成功\",\"status\":\"success\"}.*"));
        // Each key must appear with its opening quote. expiresIn must hold exactly 7200.
        for (String key : new String[]{"avatar", "nickname", "gender", "unionId", "expiresIn\":7200", "accessToken", "refreshToken"}) {
            assertTrue(key, out.contains("\"" + key));
        }
    }
}
