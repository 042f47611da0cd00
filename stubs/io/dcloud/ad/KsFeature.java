// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the provider Kuaishou, as a plain ad stand-in (ProviderFeature).
package io.dcloud.ad;

public class KsFeature extends ProviderFeature {
    @Override
    public String getProviderName() {
        return "ks";
    }
}
