// Stand-in for MobPush (com.mob.pushsdk): an asynchronous answer.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T result);
}
