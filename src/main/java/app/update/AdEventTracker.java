/*
 * Obtains an a_2 from d_2 under the "interstitial" key, unless either of two preference flags is
 * set, and attaches an anonymous b_2 listener that records Umeng analytics for the placement named
 * by adSource. Callback b calls h(activity), sends an "ad_close" local broadcast, logs
 * "ad_request_<source>" and stamps "ad_request_<source>_time". Callback c logs
 * "ad_<source>_click", and callbacks a and d do nothing. The listener is stored on the a_2 and on
 * its g field before the a_2 is passed to g(ad, activity, null). A null a_2 leads straight to
 * h(activity), and any Exception or Error thrown while this method runs is caught and dropped.
 */
package app.update;

import android.app.Activity;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.umeng.analytics.MobclickAgent;

public class AdEventTracker {

    /**
     * Process-wide count that the update dialog's later button in UpdateChecker increments and
     * then saves under "click_later_count"; as a static int it starts at 0 in each new process.
     */
    public static int clickLaterCount;
    public static String lastAdSource;

    /**
     * adSource is compared with equals inside both callbacks, so it must be non-null. A value
     * outside the ten names matched there still makes b call h and send the broadcast, but b then
     * logs no event and stores no time, and c logs nothing.
     */
    public static void showInterstitialAd(final Activity activity, final String adSource) {
        try {
            // Both flags default to false, so a fresh install passes this gate; if either is true,
            // nothing further runs, not even the h(activity) call of the null branch.
            if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                c.h.a.a_2 ad = c.h.a.d_2.e(activity.getApplicationContext()).c(activity, "interstitial", true);
                if (ad != null) {
                    c.h.a.b_2 adListener = new c.h.a.b_2() {
                        @Override
                        public void a(c.h.a.a_2 ad) {
                        }

                        @Override
                        public void b(c.h.a.a_2 ad) {
                            // This is the same h(activity) call the null branch makes, run here
                            // before the broadcast and the analytics.
                            c.h.a.d_2.e(activity.getApplicationContext()).h(activity);
                            // Sent through LocalBroadcastManager, so only receivers registered
                            // with that manager in this process receive "ad_close".
                            app.common.AppUtil.sendLocalBroadcast("ad_close", LocalBroadcastManager.getInstance(activity));

                            // Each source maps to the event "ad_request_" plus the source, and to
                            // a preference key with "_time" appended. For example "save_back" logs
                            // "ad_request_save_back" and passes "ad_request_save_back_time" with a
                            // new editor to AppUtil.putCurrentTime.
                            if (adSource.equals("filter")) {
                                MobclickAgent.onEvent(activity, "ad_request_filter");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_filter_time");
                            } else if (adSource.equals("sticker")) {
                                MobclickAgent.onEvent(activity, "ad_request_sticker");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_sticker_time");
                            } else if (adSource.equals("preview")) {
                                MobclickAgent.onEvent(activity, "ad_request_preview");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_preview_time");
                            } else if (adSource.equals("delete")) {
                                MobclickAgent.onEvent(activity, "ad_request_delete");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_delete_time");
                            } else if (adSource.equals("edit")) {
                                MobclickAgent.onEvent(activity, "ad_request_edit");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_edit_time");
                            } else if (adSource.equals("save_back")) {
                                MobclickAgent.onEvent(activity, "ad_request_save_back");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_save_back_time");
                            } else if (adSource.equals("album")) {
                                MobclickAgent.onEvent(activity, "ad_request_album");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_album_time");
                            } else if (adSource.equals("album_back")) {
                                MobclickAgent.onEvent(activity, "ad_request_album_back");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_album_back_time");
                            } else if (adSource.equals("preview_back")) {
                                MobclickAgent.onEvent(activity, "ad_request_preview_back");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_preview_back_time");
                            } else if (adSource.equals("beauty")) {
                                MobclickAgent.onEvent(activity, "ad_request_beauty");
                                app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_beauty_time");
                            }
                        }

                        @Override
                        public void c(c.h.a.a_2 ad) {
                            // Click events follow the pattern "ad_" plus source plus "_click", so
                            // "album_back" logs "ad_album_back_click"; unlike b, nothing is
                            // written to preferences here.
                            if (adSource.equals("filter")) {
                                MobclickAgent.onEvent(activity, "ad_filter_click");
                            } else if (adSource.equals("sticker")) {
                                MobclickAgent.onEvent(activity, "ad_sticker_click");
                            } else if (adSource.equals("preview")) {
                                MobclickAgent.onEvent(activity, "ad_preview_click");
                            } else if (adSource.equals("delete")) {
                                MobclickAgent.onEvent(activity, "ad_delete_click");
                            } else if (adSource.equals("edit")) {
                                MobclickAgent.onEvent(activity, "ad_edit_click");
                            } else if (adSource.equals("save_back")) {
                                MobclickAgent.onEvent(activity, "ad_save_back_click");
                            } else if (adSource.equals("album")) {
                                MobclickAgent.onEvent(activity, "ad_album_click");
                            } else if (adSource.equals("album_back")) {
                                MobclickAgent.onEvent(activity, "ad_album_back_click");
                            } else if (adSource.equals("preview_back")) {
                                MobclickAgent.onEvent(activity, "ad_preview_back_click");
                            } else if (adSource.equals("beauty")) {
                                MobclickAgent.onEvent(activity, "ad_beauty_click");
                            }
                        }

                        @Override
                        public void d(c.h.a.a_2 ad) {
                        }
                    };
                    // The same listener is set in up to three places: through f on ad.g.g, on
                    // ad.g.k and on ad.k. The null checks skip the nested ones when g or g.g is
                    // absent.
                    if (ad.g != null) {
                        if (ad.g.g != null) {
                            ad.g.g.f(adListener);
                        }
                        ad.g.k = adListener;
                    }
                    ad.k = adListener;
                    c.h.a.d_2.e(activity.getApplicationContext()).g(ad, activity, null);
                } else {
                    c.h.a.d_2.e(activity.getApplicationContext()).h(activity);
                }
            }
        } catch (Exception e) {

        } catch (Error w) {

        }

    }
}
