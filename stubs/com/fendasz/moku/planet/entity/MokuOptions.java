// Stand-in for the Moku task wall SDK (com.fendasz.moku.planet): the options of startSdk.
package com.fendasz.moku.planet.entity;

import android.os.Bundle;

public class MokuOptions {
    public final Bundle values = new Bundle();

    public void putString(String key, String value) {
        values.putString(key, value);
    }

    public void putInteger(String key, Integer value) {
        if (value != null) {
            values.putInt(key, value);
        }
    }
}
