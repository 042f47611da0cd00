// Stand-in for Glide (com.bumptech.glide), which cannot run here: its androidx dependencies are not on Maven Central. A load whose result is waited for.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R>, Target<R> {
}
