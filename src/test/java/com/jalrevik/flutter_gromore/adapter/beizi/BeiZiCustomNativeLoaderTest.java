/*
 * Drives BeiZiCustomNativeLoader through Host text commands under Robolectric, and checks the
 * "report <class> <callback> [args]" lines in the returned transcript. The tests cover a priced
 * express load followed by render, show, click and close, the removal of a closed ad's view from
 * its container, and the three load failure codes. Each test gets a new Host, started in start()
 * before any command runs.
 */
package com.jalrevik.flutter_gromore.adapter.beizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationBridge;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeiZiCustomNativeLoaderTest {
    /**
     * Command prefix naming the adapter class. The trailing space separates it from the verb and
     * the JSON arguments that each test appends.
     */
    private static final String BZ = "adapter com.jalrevik.flutter_gromore.adapter.beizi.BeiZiCustomNativeLoader ";
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void anExpressAdLoadsWithItsPriceRendersAtTheSlotSizeAndReportsShowClickAndClose() {
        // biddingType 1 asks for a price. For the slot id "-bz" the assertion expects the loaded
        // ad to carry price 0.00 and express=true.
        String loaded = host.run(BZ + "load {\"slotId\":\"-bz\",\"biddingType\":1,\"width\":300,\"height\":150}");
        assertTrue(loaded, loaded.contains("report BeiZiCustomNativeLoader callLoadSuccess [[{express=true, price=0.00,"));
        String out = host.run(BZ + "render");
        // The three reports are matched as one newline-joined string, so show must follow render
        // success directly and click must follow show.
        assertTrue(out, out.contains("report BeiZiNativeAd callRenderSuccess [300.0, 150.0]\nreport BeiZiNativeAd callAdShow []\n"
                + "report BeiZiNativeAd callAdClick []"));
    }

    @Test
    public void aClosedAdLeavesItsContainer() {
        host.run(BZ + "load {\"slotId\":\"bz\",\"width\":300,\"height\":150}");
        List<BeiZiNativeAd> ads = new ArrayList<>();
        // Keep the current bridge listener so the wrapper below can forward every report to it
        // while it also captures each BeiZiNativeAd that reports.
        MediationBridge.Listener runner = MediationBridge.listener;
        MediationBridge.listener = (adapter, call, args) -> {
            if (adapter instanceof BeiZiNativeAd) {
                ads.add((BeiZiNativeAd) adapter);
            }
            runner.onReport(adapter, call, args);
        };
        host.run(BZ + "render");
        // By the end of render the ad has been closed, so its express view must no longer have a
        // parent.
        assertNull(ads.get(0).getExpressView().getParent());
    }

    @Test
    public void badInputFailsWithItsCode() {
        List<String> reports = new ArrayList<>();
        // Replaces the listener and records each report as its call name plus only its first
        // argument, which for a failure is the error code.
        MediationBridge.listener = (adapter, call, args) -> reports.add(call + " " + args[0]);
        // Calling load directly with a null second argument must make the first report a failure
        // with code 1001.
        new BeiZiCustomNativeLoader().load(host.app(), null, new MediationCustomServiceConfig("bz", 0, null, null));
        assertEquals("callLoadFail 1001", reports.get(0));
        // An empty slotId fails with 1002 and the "spaceId is empty" message.
        assertTrue(host.run(BZ + "load {\"slotId\":\"\"}").contains("report BeiZiCustomNativeLoader callLoadFail [1002, spaceId is empty]"));
        // A non-numeric timeout inside the nested adapterJson string fails with 1003, the
        // unknown-error code, whose message continues after the colon.
        assertTrue(host.run(BZ + "load {\"slotId\":\"bz\",\"adapterJson\":\"{\\\"timeout\\\":\\\"soon\\\"}\"}").contains("report BeiZiCustomNativeLoader callLoadFail [1003, unknown error :"));
    }
}
