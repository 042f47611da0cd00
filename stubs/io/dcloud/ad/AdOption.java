// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the options of an ad request.
package io.dcloud.ad;

public class AdOption {
}
