// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): an image of a feed ad.
package com.tapsdk.tapad.model.entities;

public class ImageInfo {
    public String imageUrl;
    public int width;
    public int height;

    public ImageInfo(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }
}
