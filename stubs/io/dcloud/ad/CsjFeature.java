// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the provider Pangle (CSJ), as a plain ad stand-in (ProviderFeature).
package io.dcloud.ad;

public class CsjFeature extends ProviderFeature {
    @Override
    public String getProviderName() {
        return "csj";
    }
}
