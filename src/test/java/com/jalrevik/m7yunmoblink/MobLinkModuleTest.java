/*
 * Tests the module's getMobId and restoreScene calls. A scene that arrives before restoreScene is
 * held and delivered when restoreScene is called. Scenes that arrive after it go straight to the
 * same callback, each answered with end=false so the callback stays open. Setup clears the
 * module's static context and scene first, so that a scene held by one test cannot reach another.
 */
package com.jalrevik.m7yunmoblink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobLinkModuleTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        // moduleContext and scene are static, so they are reset before each test.
        MobLinkModule.moduleContext = null;
        MobLinkModule.scene = null;
        host.start();
    }

    @Test
    public void getMobIdAnswersTheScenesMobIdAndAPathlessSceneTheError() {
        // The params value is itself a JSON string, so its quotes are escaped twice.
        String out = host.run("apicloud m7yunMobLink getMobId {\"path\":\"/a\",\"params\":\"{\\\"id\\\":\\\"1\\\"}\"}");
        // A scene with a path answers a mobid made of lowercase letters and digits, with end=true.
        assertTrue(out, out.matches("(?s).*callback m7yunMobLink.getMobId \\{\"mobid\":\"[0-9a-z]+\"} end=true.*"));
        // An empty path answers error code "-1" with "scene has no path".
        assertTrue(host.run("apicloud m7yunMobLink getMobId {\"path\":\"\"}")
                .contains("callback m7yunMobLink.getMobId error {\"code\":\"-1\",\"userInfo\":\"scene has no path\"} end=true"));
    }

    @Test
    public void aSceneRestoredBeforeRestoreSceneIsHeldUntilItIsCalled() {
        // A restored scene starts the entrance activity with the path as the moblink_path extra.
        // No callback exists yet, so nothing is answered.
        String restored = host.run("moblink /pages/invite {\"inviter\":\"u7\"}");
        assertTrue(restored, restored.contains("started com.uzmap.pkg.EntranceActivity extras={\"moblink_path\":\"\\/pages\\/invite\"}"));
        assertFalse(restored.contains("callback"));
        // The held scene is delivered once restoreScene is called, with its params parsed as JSON
        // and end=false.
        assertTrue(host.run("apicloud m7yunMobLink restoreScene {}")
                .contains("callback m7yunMobLink.restoreScene {\"path\":\"\\/pages\\/invite\",\"params\":{\"inviter\":\"u7\"}} end=false"));
    }

    @Test
    public void scenesRestoredAfterRestoreSceneGoToItsCallbackEachOnce() {
        // With no held scene, restoreScene answers nothing at once.
        assertFalse(host.run("apicloud m7yunMobLink restoreScene {}").contains("callback"));
        // Each later scene goes to the same restoreScene callback, once each and with end=false.
        assertTrue(host.run("moblink /a {\"n\":1}").contains("callback m7yunMobLink.restoreScene {\"path\":\"\\/a\",\"params\":{\"n\":1}} end=false"));
        assertTrue(host.run("moblink /b {}").contains("callback m7yunMobLink.restoreScene {\"path\":\"\\/b\",\"params\":{}} end=false"));
    }
}
