/*
 * Shows a purchase screen that offers a monthly subscription and a one-time payment, with a
 * three-page image pager above the two option panels. onCreate picks a layout by screen aspect,
 * registers a local "receiver_finish" receiver, creates the BillingPresenter with this activity as
 * its view, and wires the clicks. The monthlySelected and yearSelected flags, set by clicks on the
 * option panels, decide which product the prime button asks the presenter to buy. Purchase results
 * come back through onPurchasesUpdated, which stores entitlement flags in the default shared
 * preferences. onDestroy unregisters the receiver and releases the presenter.
 */
package com.camera.function.main.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lib.billing.client.api.PurchaseRecord;
import lib.pay.ui.presenter.BillingPresenter;
import com.camera.billing.helper.ClickListener;
import com.camera.billing.helper.PageChangeListener;

import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PrimeActivity extends AppCompatActivity implements BillingPresenter.BillingView, View.OnClickListener{

    /**
     * The three page images built in onCreate. PrimePagerAdapter adds and removes these same
     * instances, so the page count is the size of this list.
     */
    public ArrayList<ImageView> pageViews = new ArrayList<>();
    public ViewPager viewPager;
    /**
     * Page indicator dots. onCreate marks the first dot as selected to match page 0.
     */
    public ImageView point1;
    public ImageView point2;
    public ImageView point3;
    public FrameLayout primeButton;

    public LinearLayout monthlyLayout;
    public LinearLayout yearLayout;
    public TextView monthlyText1;
    public TextView monthlyText2;
    public TextView yearText1;
    public TextView yearText2;
    public TextView primeText;
    public ImageView backButton;

    public ImageView bannerIcon;
    public TextView bannerText;

    /**
     * After any option click exactly one of these flags is true. The year (one-time pay) option
     * starts selected, so pressing the prime button before touching an option buys the one-time
     * product.
     */
    public boolean monthlySelected = false;
    public boolean yearSelected = true;

    public BillingPresenter presenter;

    /**
     * Screen height divided by width, computed in onCreate. Values above 1.9 select the tall
     * layout.
     */
    public float screenRatio;

    /**
     * Closes the screen with the exit animation when a local broadcast with action
     * "receiver_finish" arrives. It is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals("receiver_finish"))
            {
                PrimeActivity.this.finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    @Override
    public void onBillingDisconnected() {

    }

    /**
     * A null list changes no preference. With a non-null list, is_prime_month is rewritten on
     * every call, so an empty list clears it, while is_remove_ad is only ever set to true here.
     * Example: a list holding only the one-time record sets is_remove_ad true and is_prime_month
     * false.
     */
    @Override
    public void onPurchasesUpdated(List<PurchaseRecord> purchases) {
        if (purchases != null) {
            // The loop only collects a flag, so is_prime_month is written once after the scan
            // rather than once per record.
            boolean produce1Exists = false;
            for (int i = 0; i < purchases.size(); i++) {
                PurchaseRecord purchase = purchases.get(i);
                // contains rather than equals, so any SKU that includes the id matches. The
                // monthly check runs first, so a SKU containing both ids counts only as monthly.
                if (purchase.getSku().contains("hw_cam_prime_monthly")) {
                    produce1Exists = true;
                } else if(purchase.getSku().contains("hw_cam_prime_one_time_pay"))
                {
                    //历史购买
                    PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("is_remove_ad", true).apply();
                    //onekey买过以后remove ad
                    MobclickAgent.onEvent(PrimeActivity.this,"one_time_pay_success");
                }
            }
            if(produce1Exists)
            {
                //月订阅
                PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("is_prime_month", true).apply();
                MobclickAgent.onEvent(PrimeActivity.this,"month_success");
            }
            else
            {
                PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("is_prime_month", false).apply();
            }
        }
    }

    /**
     * Back closes without the exit animation that the hardware back key uses. Each option click
     * swaps the panel backgrounds, colours the chosen option's texts purple (0xFF9D5FFF) and the
     * other's grey (0xFF666666), and changes the button label.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.back:
                this.finish();
                break;
            case R.id.prime_monthly:
                monthlySelected = true;
                yearSelected = false;
                yearLayout.setBackgroundResource(R.drawable.ic_prime_year_bg);
                monthlyLayout.setBackgroundResource(R.drawable.ic_prime_month_selected_bg);
                yearText1.setTextColor(0xFF666666);
                yearText2.setTextColor(0xFF666666);
                monthlyText1.setTextColor(0xFF9D5FFF);
                monthlyText2.setTextColor(0xFF9D5FFF);
                primeText.setText("Subscribe Now");
                MobclickAgent.onEvent(PrimeActivity.this,"prime_click_monthly");
                break;
            case R.id.prime_year:
                monthlySelected = false;
                yearSelected = true;
                yearLayout.setBackgroundResource(R.drawable.ic_prime_year_selected_bg);
                monthlyLayout.setBackgroundResource(R.drawable.ic_prime_month_bg);
                yearText1.setTextColor(0xFF9D5FFF);
                yearText2.setTextColor(0xFF9D5FFF);
                monthlyText1.setTextColor(0xFF666666);
                monthlyText2.setTextColor(0xFF666666);
                primeText.setText("Upgrade Now");
                MobclickAgent.onEvent(PrimeActivity.this,"prime_click_one_time_pay");
                break;
            // Records which product the user chose in is_user_click_one_time_pay_btn before
            // handing the product id and type ("subs" or "inapp") to the presenter. The
            // prime_click event is logged whichever branch runs.
            case R.id.prime:
                if(monthlySelected) {
                    PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("is_user_click_one_time_pay_btn", false).apply();
                    presenter.purchase("hw_cam_prime_monthly", "subs");
                }
                else if(yearSelected) {
                    PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("is_user_click_one_time_pay_btn", true).apply();
                    presenter.purchase("hw_cam_prime_one_time_pay", "inapp");
                }
                MobclickAgent.onEvent(PrimeActivity.this,"prime_click");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // screenH holds widthPixels and screenW holds heightPixels, so screenRatio is height /
        // width. For example, 1080x2220 gives about 2.06 and picks the s8 layout, while 1080x1920
        // gives about 1.78 and picks the standard one.
        float screenH = getResources().getDisplayMetrics().widthPixels * 1f;
        float screenW = getResources().getDisplayMetrics().heightPixels * 1f;
        screenRatio = screenW / screenH;
        if(screenRatio > 1.9) {
            setContentView(R.layout.activity_prime_s8);
        }
        else {
            setContentView(R.layout.activity_prime);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        // LocalBroadcastManager delivers only broadcasts sent through the same manager inside this
        // app process.
        LocalBroadcastManager.getInstance(PrimeActivity.this).registerReceiver(finishReceiver, intentFilter);

        getWindow().setBackgroundDrawable(null);

        // Released and nulled in onDestroy.
        presenter = new BillingPresenter(this, this);

        backButton = (ImageView)findViewById(R.id.back);
        primeButton = (FrameLayout) findViewById(R.id.prime);
        point1 = (ImageView)findViewById(R.id.point1);
        point2 = (ImageView)findViewById(R.id.point2);
        point3 = (ImageView)findViewById(R.id.point3);
        bannerIcon = (ImageView)findViewById(R.id.banner_icon);
        bannerText = (TextView)findViewById(R.id.banner_text);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        ImageView imageView1 = new ImageView(PrimeActivity.this);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView1.setImageResource(R.drawable.ic_prime_sticker_max);
        ImageView imageView2 = new ImageView(PrimeActivity.this);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setImageResource(R.drawable.ic_prime_filter_max);
        ImageView imageView3 = new ImageView(PrimeActivity.this);
        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView3.setImageResource(R.drawable.ic_prime_ad_max);

        pageViews.add(imageView1);
        pageViews.add(imageView2);
        pageViews.add(imageView3);

        // This runs before the adapter is set, so the pager starts on page 0. The dots and banner
        // below are set by hand to match that first (sticker) page.
        viewPager.setCurrentItem(0);

        point1.setImageResource(R.drawable.ic_prime_point_select);
        point2.setImageResource(R.drawable.ic_prime_point_unselect);
        point3.setImageResource(R.drawable.ic_prime_point_unselect);
        bannerIcon.setImageResource(R.drawable.ic_prime_sticker_store);
        bannerText.setText("More stickers");


        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setAdapter(new PrimePagerAdapter());

        monthlyLayout = (LinearLayout) findViewById(R.id.prime_monthly);
        yearLayout = (LinearLayout) findViewById(R.id.prime_year);
        // Any exception here, such as a missing font asset or view, is swallowed, so the screen
        // still opens. The steps after the failing one are skipped, including the detail-text
        // click listener.
        try {
            TextView freeText = (TextView) findViewById(R.id.free_text);
            Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Poppins-Light.otf");
            freeText.setTypeface(typeFace);
            TextView desc1 = (TextView) findViewById(R.id.desc_1);
            desc1.setTypeface(typeFace);
            TextView desc2 = (TextView) findViewById(R.id.desc_2);
            desc2.setTypeface(typeFace);
            TextView desc3 = (TextView) findViewById(R.id.desc_3);
            desc3.setTypeface(typeFace);
            TextView detailText = (TextView) findViewById(R.id.detail_text);
            detailText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.otf"));

            detailText.setOnClickListener(new ClickListener(this));
        }catch (Exception e)
        {}
        // These views must be found before any option click, because onClick uses them without
        // null checks.
        monthlyText1 = (TextView) findViewById(R.id.prime_monthly_text1);
        monthlyText2 = (TextView) findViewById(R.id.prime_monthly_text2);
        yearText1 = (TextView) findViewById(R.id.prime_year_text1);
        yearText2 = (TextView) findViewById(R.id.prime_year_text2);
        primeText = (TextView) findViewById(R.id.prime_text);

        // All four click sources go to onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        primeButton.setOnClickListener(this);
        monthlyLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
    }


    /**
     * Serves the fixed ImageView instances from pageViews instead of inflating new ones. The
     * object returned for each page is the view itself, which is why isViewFromObject compares by
     * identity.
     */
    public class PrimePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object; // 固定写法
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the cached view lets it be added again when the page is re-instantiated. A
            // view that still has a parent cannot be added to another container.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(finishReceiver != null)
        {
            // Balances the registration made in onCreate.
            LocalBroadcastManager.getInstance(PrimeActivity.this).unregisterReceiver(finishReceiver);
        }
        if (presenter != null) {
            presenter.release();
            // Nulling the field stops a second release call.
            presenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and finishes with the exit animation. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics session and page tracking under the name "PrimeActivity". This pairs with the
        // start calls in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeActivity");
    }
}
