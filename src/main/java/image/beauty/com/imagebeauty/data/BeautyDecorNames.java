package image.beauty.com.imagebeauty.data;

/** File names of the makeup decor in each decor folder (assets/beauty/...). */
public class BeautyDecorNames {
    public static final String[] DECOR_NAMES = new String[22];
    public static final String[] EXTRA_NAMES = new String[8];

    static {
        for (int i = 0; i < DECOR_NAMES.length; i++) {
            DECOR_NAMES[i] = "decor_" + (i + 1) + ".png";
        }
        for (int i = 0; i < EXTRA_NAMES.length; i++) {
            EXTRA_NAMES[i] = "extra_" + (i + 1) + ".png";
        }
    }
}
