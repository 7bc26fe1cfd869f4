package a.a.b.b.g;

/**
 * Hidden strings: l returns its argument unchanged (nothing is decoded).
 */
public class j {
    public static String l(String s) {
        return s;
    }
}
