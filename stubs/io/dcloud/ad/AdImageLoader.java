// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the image loader that the app configured.
package io.dcloud.ad;

import io.dcloud.adnative.store.adapter.ImageLoader;

public class AdImageLoader {
    public static ImageLoader imageLoader;
}
