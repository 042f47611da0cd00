// Stand-in for DCloud's uni-MP SDK (io.dcloud.feature.sdk, io.dcloud.feature.unimp): how to open a mini-program: the page to open.
package io.dcloud.feature.unimp.config;

public class UniMPOpenConfiguration {
    public String path;
}
