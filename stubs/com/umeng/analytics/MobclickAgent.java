package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng analytics (com.umeng.umsdk:common is served, but its classes carry no stack-map frames, so a
 * Java 17 JVM refuses to load them). It keeps the events and page views of this run in memory, once
 * UMConfigure.init has started it; nothing leaves the device.
 */
public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + ":" + label);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        record("page_start:" + page);
    }

    public static void onPageEnd(String page) {
        record("page_end:" + page);
    }

    private static synchronized void record(String event) {
        if (com.umeng.commonsdk.UMConfigure.initialized) {
            events.add(event);
        }
    }
}
