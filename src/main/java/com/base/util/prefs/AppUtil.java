/*
 * Reads from the default preferences of the fragment's activity, so the fragment must be attached
 * when this is called.
 */
package com.base.util.prefs;

import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

/**
 * Preference reads for fragments.
 */
public class AppUtil {
    public static boolean getBooleanPref(Fragment fragment, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).getBoolean(key, defaultValue);
    }
}
