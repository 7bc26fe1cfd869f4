package com.base.common.util;

/**
 * Hidden strings: decode returns its argument unchanged (nothing is decoded).
 */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
