package com.base.common.helper;

import android.graphics.Color;

import java.util.List;

/**
 * Builds colour palettes.
 */
public class CommonUtils {
    /** Adds the colour written as "#rrggbb" (or "#aarrggbb") to colors. */
    public static void addColor(String hex, List<Integer> colors) {
        colors.add(Color.parseColor(hex));
    }
}
