package com.brinelin.imageeditlibrary.editimage.callback;

/**
 * Takes the background picked in the background tool's lists: a picture file or a colour (hex without '#').
 */
public interface BackgroundListener {
    void applyBackgroundFile(int position, String filePath);

    void applyBackgroundColor(int position, String rgb);
}
