// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the provider Sigmob, as a plain ad stand-in (ProviderFeature).
package io.dcloud.ad;

public class SgmFeature extends ProviderFeature {
    @Override
    public String getProviderName() {
        return "sgm";
    }
}
