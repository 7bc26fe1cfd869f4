/*
 * Each constant copies the field of the same name under R.drawable of com.camera.one.hw.camera
 * into the app.res.ids package, so callers can read these ids there without importing that
 * package. The names match one to one, and every value is fixed once, when the class is
 * initialised. Renaming a constant here breaks the code that reads it. Renaming or removing the
 * drawable it copies breaks this class.
 */
package app.res.ids;

import com.camera.one.hw.camera.R;

/**
 * The app's drawables under the names StickerTypeAdapter2 uses.
 */
public class DrawableIds {
    /**
     * The ic_tab_ constants are kept in alphabetical order, from abstract to weather. A new one
     * should keep that order and must name an existing drawable, or this class no longer compiles.
     */
    public static final int ic_tab_abstract = R.drawable.ic_tab_abstract;
    public static final int ic_tab_alien = R.drawable.ic_tab_alien;
    public static final int ic_tab_animal = R.drawable.ic_tab_animal;
    public static final int ic_tab_arrow = R.drawable.ic_tab_arrow;
    public static final int ic_tab_arttext = R.drawable.ic_tab_arttext;
    public static final int ic_tab_bubble = R.drawable.ic_tab_bubble;
    public static final int ic_tab_butterfly = R.drawable.ic_tab_butterfly;
    public static final int ic_tab_christmas = R.drawable.ic_tab_christmas;
    public static final int ic_tab_color = R.drawable.ic_tab_color;
    public static final int ic_tab_custom = R.drawable.ic_tab_custom;
    public static final int ic_tab_diary_love = R.drawable.ic_tab_diary_love;
    public static final int ic_tab_drink = R.drawable.ic_tab_drink;
    public static final int ic_tab_emoji_3d = R.drawable.ic_tab_emoji_3d;
    public static final int ic_tab_emojis = R.drawable.ic_tab_emojis;
    public static final int ic_tab_face = R.drawable.ic_tab_face;
    public static final int ic_tab_fireworks = R.drawable.ic_tab_fireworks;
    public static final int ic_tab_frame = R.drawable.ic_tab_frame;
    public static final int ic_tab_fruit = R.drawable.ic_tab_fruit;
    public static final int ic_tab_glass = R.drawable.ic_tab_glass;
    public static final int ic_tab_halloween = R.drawable.ic_tab_halloween;
    public static final int ic_tab_headgear = R.drawable.ic_tab_headgear;
    public static final int ic_tab_heart = R.drawable.ic_tab_heart;
    public static final int ic_tab_heart_love = R.drawable.ic_tab_heart_love;
    public static final int ic_tab_light = R.drawable.ic_tab_light;
    public static final int ic_tab_love_3d = R.drawable.ic_tab_love_3d;
    public static final int ic_tab_mosaic = R.drawable.ic_tab_mosaic;
    public static final int ic_tab_painting = R.drawable.ic_tab_painting;
    public static final int ic_tab_shines = R.drawable.ic_tab_shines;
    public static final int ic_tab_stars = R.drawable.ic_tab_stars;
    public static final int ic_tab_tag = R.drawable.ic_tab_tag;
    public static final int ic_tab_text = R.drawable.ic_tab_text;
    public static final int ic_tab_travel = R.drawable.ic_tab_travel;
    public static final int ic_tab_universe = R.drawable.ic_tab_universe;
    public static final int ic_tab_watermark = R.drawable.ic_tab_watermark;
    public static final int ic_tab_wave = R.drawable.ic_tab_wave;
    public static final int ic_tab_weather = R.drawable.ic_tab_weather;
    /**
     * This is the only entry without the ic_tab_ prefix, and it is copied the same way as the
     * others.
     */
    public static final int shape_filter_item_bg_sticker = R.drawable.shape_filter_item_bg_sticker;
}
