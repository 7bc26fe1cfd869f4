package app.effect.download.data;

import com.camera.one.hw.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The effects of the camera's sticker panel: EffectItem is a downloaded effect (its folder under
 * EffectDirectory), EffectEntry a built-in one of EffectAdapter.
 */
public class EffectModels {

    /** The built-in effects in list order; positions 0 to 4 are the premium ones. */
    public static final List<EffectEntry> entries = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(
            new EffectEntry("10012_1", R.drawable.builtin_effect_1), new EffectEntry("10012_2", R.drawable.builtin_effect_2),
            new EffectEntry("10012_3", R.drawable.builtin_effect_3), new EffectEntry("10012_4", R.drawable.builtin_effect_4),
            new EffectEntry("10012_5", R.drawable.builtin_effect_5), new EffectEntry("10012_6", R.drawable.builtin_effect_6),
            new EffectEntry("10012_7", R.drawable.builtin_effect_7), new EffectEntry("10012_8", R.drawable.builtin_effect_8))));

    /** A downloaded effect: key is its preference key and folder name, path its folder. */
    public static class EffectItem {
        public final String key;
        public final int type;
        public final String path;
        public final String name;
        public final String category;

        public EffectItem(String key, int type, String path, String name, String category) {
            this.key = key;
            this.type = type;
            this.path = path;
            this.name = name;
            this.category = category;
        }
    }

    /** A built-in effect, drawn from its image. */
    public static class EffectEntry {
        public final String id;
        public final int imageResId;

        public EffectEntry(String id, int imageResId) {
            this.id = id;
            this.imageResId = imageResId;
        }
    }
}
