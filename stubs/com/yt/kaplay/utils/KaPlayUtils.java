// Stand-in for the KaPlay ad SDK's entry (com.yt.kaplay.utils.KaPlayUtils): its source in
// src/main/java stays out of the build (README), and AdSystemUtils reads only these two fields, which
// init sets.
package com.yt.kaplay.utils;

import android.content.Context;

import com.yt.kaplay.data.KaPlayAdConfig;

public class KaPlayUtils {
    public static Context mContext;
    public static KaPlayAdConfig mKaPlayAdConfig;

    public static void init(Context context, KaPlayAdConfig kaPlayAdConfig) {
        mContext = context;
        mKaPlayAdConfig = kaPlayAdConfig;
    }
}
