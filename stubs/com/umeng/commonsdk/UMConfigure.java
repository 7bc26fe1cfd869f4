package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's start-up (see MobclickAgent): there is no analytics service to start.
 */
public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
