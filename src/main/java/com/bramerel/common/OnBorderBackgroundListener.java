package com.bramerel.common;

/** Choices of the border background lists (row 0 replace photo, 1 eyedropper, 2 none). */
public interface OnBorderBackgroundListener {
    /** A pack list row: 3 white, later rows the picture file at backgroundUrl. */
    void onBackgroundItemSelected(int _type, String backgroundUrl);

    /** A colour list row: from 3 on, the colour hex (no '#'). */
    void onBackgroundOptionSelected(int which, String hex);
}
