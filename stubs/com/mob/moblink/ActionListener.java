// Stand-in for MobTech's MobLink (com.mob.moblink): an asynchronous answer.
package com.mob.moblink;

public interface ActionListener<T> {
    void onResult(T result);

    void onError(Throwable throwable);
}
