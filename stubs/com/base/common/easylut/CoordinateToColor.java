package com.base.common.easylut;

/**
 * Stand-in for the EasyLUT library's CoordinateToColor (hu.don.easylut, used here under a relocated name; not on
 * Maven Central): how a LUT image lays out the colour axes.
 */
public class CoordinateToColor {
    public enum Type {
        /** red along x inside a tile, green along y, blue picks the tile (row by row) */
        RGB_TO_XYZ
    }
}
