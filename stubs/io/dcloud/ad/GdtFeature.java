// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the provider Tencent (GDT), as a plain ad stand-in (ProviderFeature).
package io.dcloud.ad;

public class GdtFeature extends ProviderFeature {
    @Override
    public String getProviderName() {
        return "gdt";
    }
}
