package c.h.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK's ad manager (obfuscated c.h.a.d_2; see lib.ads.core.init.AdSdk): no ad network is here,
 * so it never has an ad: c(...) answers null, loading finds nothing and the loaded-ad lists stay empty.
 */
public class d_2 {
    private static d_2 instance;

    /** Loaded ads of every placement (always empty). */
    public final List<a_2> d = new ArrayList<>();
    /** Loaded ads by placement key (always empty). */
    public final Map<String, List<a_2>> b = new HashMap<>();

    public static synchronized d_2 e(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** The loaded ad for the placement, or null: there is none. */
    public a_2 c(Activity activity, String placement, boolean preload) {
        return null;
    }

    /** Loads an interstitial: no ad network answers, so nothing is loaded. */
    public void h(Activity activity) {
    }

    /** Shows a loaded ad: there is none to show. */
    public void g(a_2 ad, Activity activity, Object extra) {
    }

    /** Loads a reward video for the key: no ad network answers, so nothing is loaded. */
    public void i(Activity activity, String key) {
    }
}
