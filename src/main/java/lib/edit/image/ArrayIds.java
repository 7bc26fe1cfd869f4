/*
 * Each field holds the same value as the R.array field of the same name, one per filter group;
 * seaside_a_filters and season_filters follow the same pattern as the eight groups named below.
 */
package lib.edit.image;

import com.camera.one.hw.camera.R;

/**
 * The app's string arrays under the names ArchitectureMFilterAdapter, BlackWhiteFilterAdapter, FoodieAFilterAdapter, LifeFilterAdapter, OutsideRFilterAdapter, OutsideVFilterAdapter, PortraitBFilterAdapter, PortraitMFilterAdapter uses.
 */
public class ArrayIds {
    /**
     * Field names mirror the array resource names exactly, so renaming a resource requires the
     * same rename here or the class no longer compiles.
     */
    public static final int architecture_m_filters = R.array.architecture_m_filters;
    public static final int blackwhite_filters = R.array.blackwhite_filters;
    public static final int foodie_a_filters = R.array.foodie_a_filters;
    public static final int life_filters = R.array.life_filters;
    public static final int outside_r_filters = R.array.outside_r_filters;
    public static final int outside_v_filters = R.array.outside_v_filters;
    public static final int portrait_b_filters = R.array.portrait_b_filters;
    public static final int portrait_m_filters = R.array.portrait_m_filters;
    public static final int seaside_a_filters = R.array.seaside_a_filters;
    public static final int season_filters = R.array.season_filters;
}
