package lib.ads.core.init;

import android.app.Application;

/**
 * Stand-in for the ad SDK's start-up: it records that it was started; there is never an ad to show.
 */
public class AdSdk {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
