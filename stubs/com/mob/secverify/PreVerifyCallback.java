// Stand-in for MobTech's SecVerify (com.mob.secverify): the answer of a pre-verification.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public interface PreVerifyCallback {
    void onComplete(Void data);

    void onFailure(VerifyException e);
}
