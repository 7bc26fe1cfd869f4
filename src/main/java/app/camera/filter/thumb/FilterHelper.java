/*
 * Maps filter enum constants to user-visible labels, thumbnail bitmaps and group membership.
 * Display names and the extended-filter test both go by a constant's ordinal rather than its name.
 * The positions of FilterType constants therefore decide which label a filter gets and whether it
 * counts as extended, while the thumbnail path uses the constant's name instead. getGroupFilters
 * turns a category key into the list of constants for one group, and from ordinal 95 on
 * getDisplayName returns short codes in blocks sized like those groups. All methods are static and
 * no fields are kept between calls.
 */
package app.camera.filter.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.camera.function.main.filter.helper.FilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FilterHelper {

    static {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Reads <files dir>/thumbs/<constant name in lower case>.jpg, so PORTRAIT_M1 maps to
     * portrait_m1.jpg. Locale.ROOT keeps the lower-casing independent of the device language.
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
     * callers get null rather than an exception.
     */
    public static Bitmap loadThumbnail(Context context, FilterType filter) {
        // The thumbs directory sits under the app's private files directory, so the resulting path
        // depends on the Context passed in.
        String thumbs = new File(context.getFilesDir().getAbsolutePath(), "thumbs").getAbsolutePath();
        return BitmapFactory.decodeFile(thumbs + File.separator + filter.name().toLowerCase(Locale.ROOT) + ".jpg");
    }

    public static String getDisplayName(FilterType type) {
        // Labels are keyed by ordinal, so inserting or reordering FilterType constants shifts
        // every label that comes after that point.
        int ordinal = type.ordinal();
        // Ordinal 0 skips the switch and yields "Store".
        if (ordinal != 0) {
            switch (ordinal) {
                // The cases begin at 2. Ordinal 1 has no case, so it falls through to the default
                // "Original".
                case 2:
                    return "Black White";
                case 3:
                    return "Gray Scale";
                case 4:
                    return "Inkwell";
                case 5:
                    return "Nostalgia";
                case 6:
                    return "Pink";
                case 7:
                    return "Oslo";
                case 8:
                    return "Rococo";
                case 9:
                    return "Rise";
                case 10:
                    return "Rosy";
                case 11:
                    return "Romance";
                case 12:
                    return "Skin Whiten";
                case 13:
                    return "Sweets";
                case 14:
                    return "Sakura";
                case 15:
                    return "Refraction";
                case 16:
                    return "Sunset";
                case 17:
                    return "Sundown";
                case 18:
                    return "Past Time";
                case 19:
                    return "Geneva";
                case 20:
                    return "Printing";
                case 21:
                    return "Reminiscence";
                case 22:
                    return "Color";
                case 23:
                    return "Sierra";
                case 24:
                    return "Sketch";
                case 25:
                    return "Sunny";
                case 26:
                    return "Sunrise";
                case 27:
                    return "Sutro";
                case 28:
                    return "Sweety";
                case 29:
                    return "Tender";
                case 30:
                    return "Toaster";
                case 31:
                    return "Toy";
                case 32:
                    return "Triangles Mosaic";
                case 33:
                    return "Urban";
                case 34:
                    return "Valencia";
                case 35:
                    return "Copenhagen";
                case 36:
                    return "Vignette";
                case 37:
                    return "Vintage";
                case 38:
                    return "Vivid";
                case 39:
                    return "Walden";
                case 40:
                    return "Athens";
                case 41:
                    return "Warm";
                case 42:
                    return "White Cat";
                case 43:
                    return "Helsinki";
                case 44:
                    return "Lolita";
                case 45:
                    return "Lomo";
                case 46:
                    return "Moon Light";
                case 47:
                    return "Multiply";
                case 48:
                    return "Face Beauty";
                case 49:
                    return "Yellow";
                case 50:
                    return "Profess";
                case 51:
                    return "1982";
                case 52:
                    return "Nashville";
                case 53:
                    return "Nature";
                case 54:
                    return "Freud";
                case 55:
                    return "Cocktail";
                case 56:
                    return "Grass";
                case 57:
                    return "Green House";
                case 58:
                    return "Healthy";
                case 59:
                    return "Yeast";
                case 60:
                    return "Fiji";
                case 61:
                    return "Dover";
                case 62:
                    return "Latte";
                case 63:
                    return "Cool";
                case 64:
                    return "Coral";
                case 65:
                    return "Crayon";
                case 66:
                    return "Crisp";
                case 67:
                    return "Crosshatch";
                case 68:
                    return "Early Bird";
                case 69:
                    return "Interference";
                case 70:
                    return "Emerald";
                case 71:
                    return "Evergreen";
                case 72:
                    return "Fast Blur";
                case 73:
                    return "Fill Light";
                case 74:
                    return "Fresh";
                case 75:
                    return "Bitter";
                case 76:
                    return "Antique";
                case 77:
                    return "Napoli";
                case 78:
                    return "Beach";
                case 79:
                    return "Black Cat";
                case 80:
                    return "Hawaiian";
                case 81:
                    return "Brightness";
                case 82:
                    return "Brooklyn";
                case 83:
                    return "Calm";
                case 84:
                    return "Clean";
                case 85:
                    return "Contrast";
                case 86:
                    return "Fairy Tale";
                case 87:
                    return "Invert Color";
                case 88:
                    return "Antwerp";
                case 89:
                    return "Tile Mosaic";
                case 90:
                    return "Ravenna";
                case 91:
                    return "Latvia";
                case 92:
                    return "Ascii Art";
                case 93:
                    return "Money";
                case 94:
                    return "Edge Detection";
                // From here on the labels are short codes in lettered blocks. Their sizes (3, 3,
                // 2, 3, 10, 2, 3, 6, 4, 3, 11) match, in order, the groups getGroupFilters returns
                // for outside_r, blackwhite, life, portrait_b, portrait_m, seaside_a, foodie_a,
                // stilllife_c, architecture_m, outside_v and season.
                case 95:
                    return "OR1";
                case 96:
                    return "OR2";
                case 97:
                    return "OR3";
                // Ordinals 98 to 100 give BC1 to BC3, three codes, just as blackwhite has three
                // constants.
                case 98:
                    return "BC1";
                case 99:
                    return "BC2";
                case 100:
                    return "BC3";
                // Only two LF codes exist, at ordinals 101 and 102, matching the two constants of
                // life.
                case 101:
                    return "LF1";
                case 102:
                    return "LF2";
                case 103:
                    return "PB1";
                case 104:
                    return "PB2";
                case 105:
                    return "PB3";
                // This block runs from PM1 at ordinal 106 to PM10 at ordinal 115, ten codes like
                // the ten constants of portrait_m.
                case 106:
                    return "PM1";
                case 107:
                    return "PM2";
                case 108:
                    return "PM3";
                case 109:
                    return "PM4";
                case 110:
                    return "PM5";
                case 111:
                    return "PM6";
                case 112:
                    return "PM7";
                case 113:
                    return "PM8";
                case 114:
                    return "PM9";
                case 115:
                    return "PM10";
                // SA1 and SA2 take ordinals 116 and 117, and FA1 to FA3 follow at 118 to 120,
                // matching seaside_a and foodie_a.
                case 116:
                    return "SA1";
                case 117:
                    return "SA2";
                case 118:
                    return "FA1";
                case 119:
                    return "FA2";
                case 120:
                    return "FA3";
                // SC1 to SC6 cover ordinals 121 to 126, the six-entry block that lines up with
                // stilllife_c.
                case 121:
                    return "SC1";
                case 122:
                    return "SC2";
                case 123:
                    return "SC3";
                case 124:
                    return "SC4";
                case 125:
                    return "SC5";
                case 126:
                    return "SC6";
                // AM1 to AM4 take ordinals 127 to 130, and OV1 to OV3 then take 131 to 133.
                case 127:
                    return "AM1";
                case 128:
                    return "AM2";
                case 129:
                    return "AM3";
                case 130:
                    return "AM4";
                case 131:
                    return "OV1";
                case 132:
                    return "OV2";
                case 133:
                    return "OV3";
                // The final block spans ordinals 134 to 144: eleven codes, like the eleven
                // constants of season. Ordinal 144 is also the last ordinal isExtendedFilter
                // accepts.
                case 134:
                    return "OS1";
                case 135:
                    return "OS2";
                case 136:
                    return "OS3";
                case 137:
                    return "OS4";
                case 138:
                    return "OS5";
                case 139:
                    return "OS6";
                case 140:
                    return "OS7";
                case 141:
                    return "OS8";
                case 142:
                    return "OS9";
                case 143:
                    return "OS10";
                case 144:
                    return "OS11";
                // Ordinal 1 and any ordinal above 144 get this label. For example, ordinal 145
                // returns "Original".
                default:
                    return "Original";
            }
        }
        // Reached only for ordinal 0, since every non-zero ordinal returns from inside the switch.
        return "Store";
    }

    /**
     * Compares the category against each literal with a case-sensitive equals. A null key, an
     * unknown key or one with different casing therefore returns an empty list instead of failing:
     * "life" gives [LIFE_F1, LIFE_F2], while "Life" gives an empty list.
     */
    public static ArrayList<FilterType> getGroupFilters(String category) {
        // A new list is built on every call, so callers may change the result without affecting
        // later calls.
        ArrayList<FilterType> filterTypes = new ArrayList();
        // Each group adds its constants in a fixed order, and that order is the order of the
        // returned list.
        if ("outside_r".equals(category)) {
            filterTypes.add(FilterType.OUTSIDE_R1);
            filterTypes.add(FilterType.OUTSIDE_R2);
            filterTypes.add(FilterType.OUTSIDE_R3);
        } else if ("blackwhite".equals(category)) {
            filterTypes.add(FilterType.BLACKWHITE_C1);
            filterTypes.add(FilterType.BLACKWHITE_C2);
            filterTypes.add(FilterType.BLACKWHITE_C3);
        } else if ("life".equals(category)) {
            filterTypes.add(FilterType.LIFE_F1);
            filterTypes.add(FilterType.LIFE_F2);
        } else if ("portrait_b".equals(category)) {
            filterTypes.add(FilterType.PORTRAIT_B1);
            filterTypes.add(FilterType.PORTRAIT_B2);
            filterTypes.add(FilterType.PORTRAIT_B3);
        } else if ("portrait_m".equals(category)) {
            filterTypes.add(FilterType.PORTRAIT_M1);
            filterTypes.add(FilterType.PORTRAIT_M2);
            filterTypes.add(FilterType.PORTRAIT_M3);
            filterTypes.add(FilterType.PORTRAIT_M4);
            filterTypes.add(FilterType.PORTRAIT_M5);
            filterTypes.add(FilterType.PORTRAIT_M6);
            filterTypes.add(FilterType.PORTRAIT_M7);
            filterTypes.add(FilterType.PORTRAIT_M8);
            filterTypes.add(FilterType.PORTRAIT_M9);
            filterTypes.add(FilterType.PORTRAIT_M10);
        } else if ("seaside_a".equals(category)) {
            filterTypes.add(FilterType.SEASIDE_A1);
            filterTypes.add(FilterType.SEASIDE_A2);
        } else if ("foodie_a".equals(category)) {
            filterTypes.add(FilterType.FOODIE_A1);
            filterTypes.add(FilterType.FOODIE_A2);
            filterTypes.add(FilterType.FOODIE_A3);
        } else if ("stilllife_c".equals(category)) {
            filterTypes.add(FilterType.STILLLIFE_C1);
            filterTypes.add(FilterType.STILLLIFE_C2);
            filterTypes.add(FilterType.STILLLIFE_C3);
            filterTypes.add(FilterType.STILLLIFE_C4);
            filterTypes.add(FilterType.STILLLIFE_C5);
            filterTypes.add(FilterType.STILLLIFE_C6);
        } else if ("architecture_m".equals(category)) {
            filterTypes.add(FilterType.ARCHITECTURE_M1);
            filterTypes.add(FilterType.ARCHITECTURE_M2);
            filterTypes.add(FilterType.ARCHITECTURE_M3);
            filterTypes.add(FilterType.ARCHITECTURE_M4);
        } else if ("outside_v".equals(category)) {
            filterTypes.add(FilterType.OUTSIDE_V1);
            filterTypes.add(FilterType.OUTSIDE_V2);
            filterTypes.add(FilterType.OUTSIDE_V3);
        } else if ("season".equals(category)) {
            filterTypes.add(FilterType.OUTSIDE_S1);
            filterTypes.add(FilterType.OUTSIDE_S2);
            filterTypes.add(FilterType.OUTSIDE_S3);
            filterTypes.add(FilterType.OUTSIDE_S4);
            filterTypes.add(FilterType.OUTSIDE_S5);
            filterTypes.add(FilterType.OUTSIDE_S6);
            filterTypes.add(FilterType.OUTSIDE_S7);
            filterTypes.add(FilterType.OUTSIDE_S8);
            filterTypes.add(FilterType.OUTSIDE_S9);
            filterTypes.add(FilterType.OUTSIDE_S10);
            filterTypes.add(FilterType.OUTSIDE_S11);
        }
        // A category with no matching branch reaches this line with the list still empty.
        return filterTypes;
    }

    // Filters from ordinal 95 to 144 belong to the downloadable groups.
    public static boolean isExtendedFilter(FilterType type) {
        // Returns true for exactly the 50 ordinals from 95 through 144, the same range in which
        // getDisplayName returns short codes. Ordinal 94 ("Edge Detection") gives false, 95
        // ("OR1") gives true, and 145 gives false again.
        switch (type.ordinal()) {
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
                return true;
            default:
                // Ordinals 0 to 94 land here, covering Store, Original and the named filters up to
                // Edge Detection, as does every ordinal past 144.
                return false;
        }
    }
}
