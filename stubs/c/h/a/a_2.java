package c.h.a;

import android.app.Activity;

/**
 * Stand-in for one loaded ad of the ad SDK (obfuscated c.h.a.a_2; see d_2): the manager never hands one out.
 */
public class a_2 {
    /** The ad's source and its inner source, each holding the listener. */
    public Source g;
    public b_2 k;
    /** The placement key. */
    public String d;

    public boolean b() {
        return false;
    }

    public void i(Activity activity, b_2 listener) {
    }

    public static class Source {
        public Source g;
        public b_2 k;

        public void f(b_2 listener) {
            k = listener;
        }
    }
}
