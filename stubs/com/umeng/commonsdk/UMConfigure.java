package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's start-up (see MobclickAgent): analytics records nothing before init.
 */
public class UMConfigure {
    public static volatile boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }
}
