// Stand-in for Glide (com.bumptech.glide), which cannot run here: its androidx dependencies are not on Maven Central. Where a load goes.
package com.bumptech.glide.request.target;

public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;
}
