package io.dcloud.adnative.store.adapter;

/**
 * The image loader that an app may configure for ad images (UniAdManager.configImageLoader).
 */
public interface ImageLoader {
}
