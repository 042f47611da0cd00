// Stand-in for the Moku task wall SDK (com.fendasz.moku.planet): opens the wall with its options;
// without an app id, app secret or user id it cannot open.
package com.fendasz.moku.planet.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.ui.MokuWallActivity;

public class MokuHelper {
    public static void startSdk(Context context, MokuOptions options) throws MokuException {
        for (String key : new String[]{"appId", "appSecret", "userId"}) {
            if (TextUtils.isEmpty(options.values.getString(key))) {
                throw new MokuException(key + " is empty");
            }
        }
        Intent intent = new Intent(context, MokuWallActivity.class).putExtras(options.values);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
