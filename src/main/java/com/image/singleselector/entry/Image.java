package com.image.singleselector.entry;

import java.util.Comparator;

/**
 * One gallery item. Used as a Comparator it orders items newest first.
 */
public class Image implements Comparator<Image> {
    public String path;
    public long date;
    public String name;
    public long size;

    public Image() {
    }

    public Image(String path, long date, String name, long size) {
        this.path = path;
        this.date = date;
        this.name = name;
        this.size = size;
    }

    @Override
    public int compare(Image a, Image b) {
        return Long.compare(b.date, a.date);
    }
}
