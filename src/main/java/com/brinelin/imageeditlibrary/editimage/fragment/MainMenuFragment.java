/*
 * Shows the image editor's main tool menu and routes each tool button to the host
 * EditImageActivity. A tool click usually calls hideToolbarViews, moves the activity's
 * bottomGallery pager to that tool's page and calls the tool fragment's onShow. It then sends a
 * local "receiver_btn_click" broadcast with the button's label and logs an analytics event; when
 * the activity reference is null, it broadcasts "receiver_btn_click_fail" instead. onCreateView
 * inflates the layout, onActivityCreated binds the buttons, picks icons, may play a slide-in
 * animation and sets up the pro button. onResume, after a delay, reads launch preference flags to
 * open stickers or a preset filter automatically.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import app.editor.base.common.util.AppUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.base.util.prefs.AppUtil;
import app.update.ImageUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.brinelin.res.DrawableIds;
import com.brinelin.res.IdIds;
import com.brinelin.res.LayoutIds;
import com.brinelin.res.StringIds;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑图片的主菜单Fragment
 */

public class MainMenuFragment extends BaseEditFragment implements View.OnClickListener {

    /**
     * Host activity whose pager, tool fragments and toolbar views this menu drives. Nothing in
     * this class assigns it, so it must be set from outside before the menu is used; most paths
     * check it for null first.
     */
    public EditImageActivity editImageActivity;
    /**
     * Inflated once in onCreateView and handed back on later calls. Only onDestroy clears it, so a
     * view recreated after onDestroyView is the same tree with the same bound children.
     */
    public View rootView;
    public LinearLayout proButton;
    public LinearLayout cropButton;
    public LinearLayout filterButton;
    public LinearLayout backgroundButton;
    public LinearLayout mirrorButton;
    public LinearLayout rotateButton;
    public LinearLayout stickersButton;
    public LinearLayout tagButton;
    public LinearLayout textButton;
    public LinearLayout shapeButton;
    public LinearLayout paintButton;
    public LinearLayout colorMatrixButton;
    public LinearLayout tiltShiftButton;
    public LinearLayout vignetteButton;
    public LinearLayout borderButton;
    public LinearLayout flareButton;
    public LinearLayout effectButton;
    public LinearLayout clipboardButton;
    /**
     * Delay in milliseconds before onResume checks the auto-open flags: 1500 until
     * "is_edit_anim_three_times" is set, 200 after that.
     */
    public long animDelay;
    /**
     * Row of tool buttons that the slide-in animation moves and fades.
     */
    public LinearLayout itemLayout;
    /**
     * Reassigned inside the first set's end listener to the return animation, so after that it no
     * longer refers to the snap-out animator.
     */
    public ObjectAnimator translationAnimator;
    public ObjectAnimator alphaAnimator;
    /**
     * Zero-duration set that snaps itemLayout off to the left and makes it invisible.
     * secondAnimatorSet then slides it back into view.
     */
    public AnimatorSet firstAnimatorSet;
    public AnimatorSet secondAnimatorSet;
    /**
     * Set to true by the clipboard branch of onClick; this class never resets it to false.
     */
    public boolean clipboardSelected;
    /**
     * Tilt-shift button icon, chosen in onActivityCreated from the ad/prime flags and the package
     * checks.
     */
    public ImageView tiltShiftIcon;

    /**
     * Opens the tag tool: pager page 7, then addTagFragment.onShow, then the broadcast and
     * analytics event. Unlike the tag branch of onClick, it does not call hideToolbarViews. Any
     * Exception or OutOfMemoryError is swallowed, so steps that already ran before a failure stay
     * in effect.
     */
    public final void openTag() {
        try {
            if (editImageActivity != null) {
                if (editImageActivity.bottomGallery != null) {
                    // Pager indices must match the page order of bottomGallery in EditImageActivity: 1
                    // stickers, 2 filter, 4 rotate, 5 text, 7 tag, 8 frame, 11 vignette, 12
                    // background, 13 border, 14 mirror, 15 flare.
                    editImageActivity.bottomGallery.setCurrentItem(7);
                }
                if (editImageActivity.addTagFragment != null) {
                    editImageActivity.addTagFragment.onShow();
                }

                // Listeners get the localized button label under "btn_name", so its text depends
                // on the device language rather than being a fixed key.
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(StringIds.tag));
                LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_tag");
            } else {
                // With no host activity, the failure broadcast goes out through the fragment's own
                // context so listeners still learn the click did nothing.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Same steps as the text branch of onClick. On Lollipop and later it returns without touching
     * the toolbar, the pager or any broadcast.
     */
    public final void openText() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Text is not opened from this menu on Lollipop and later
            } else {
                // Placed inside the version check, so on newer devices the toolbar views stay as
                // they were.
                hideToolbarViews();
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(5);
                    }
                    if (editImageActivity.addTextFragment != null) {
                        editImageActivity.addTextFragment.onShow();
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.text));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_text");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Hides save and reset on the host activity. It also hides primeLayout only when neither the
     * "is_remove_ad" nor the "is_prime_month" flag is true, and coinLayout only when the package
     * passes isBarlessPackage. Every tool click calls it; the pro branch of onClick then shows
     * save and reset again.
     */
    public void hideToolbarViews() {
        if (editImageActivity != null) {
            if (editImageActivity.saveBtn != null) {
                editImageActivity.saveBtn.setVisibility(View.GONE);
            }
            if (editImageActivity.resetBtn != null) {
                editImageActivity.resetBtn.setVisibility(View.GONE);
            }
            // When either flag is true, primeLayout keeps whatever visibility it already had.
            if (!AppUtil.getBooleanPref(this, "is_remove_ad", false)
                    && !AppUtil.getBooleanPref(this, "is_prime_month", false)) {
                if (editImageActivity.primeLayout != null) {
                    editImageActivity.primeLayout.setVisibility(View.GONE);
                }
            }
            // Dereferences getContext() directly. Its callers are click handlers, which run while
            // attached, and the onResume runnable, which returns early on a null context.
            if (AppUtils.isBarlessPackage(getContext().getPackageName())) {
                if (editImageActivity.coinLayout != null) {
                    editImageActivity.coinLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the filter tool on pager page 2 and calls filterListFragment.onShow. The onResume
     * preset path sets FilterListFragment.presetFilter before calling this, so the preset is
     * already in place when onShow runs.
     */
    public final void openFilter() {
        try {
            if (editImageActivity != null) {
                if (editImageActivity.bottomGallery != null) {
                    editImageActivity.bottomGallery.setCurrentItem(2);
                }
                if (editImageActivity.filterListFragment != null) {
                    editImageActivity.filterListFragment.onShow();
                }
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(StringIds.fliter));
                LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                MobclickAgent.onEvent(getContext(), "edit_click_fliter");
            } else {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Opens the sticker tool on pager page 1. It is the target of the sticker button, of the
     * auto-open in onActivityCreated (through performClick) and of the sticker flags in onResume.
     */
    public final void openStickers() {
        try {
            if (editImageActivity != null) {
                if (editImageActivity.bottomGallery != null) {
                    editImageActivity.bottomGallery.setCurrentItem(1);
                }
                if (editImageActivity.stickerFragment != null) {
                    editImageActivity.stickerFragment.onShow();
                }
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(StringIds.stickers));
                LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                MobclickAgent.onEvent(getContext(), "edit_click_stickers");
            } else {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Needs rootView from onCreateView; each findViewById below would throw on a null rootView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each view reference is rebound on every call, which replaces the ones onDestroyView
        // cleared.
        itemLayout = (LinearLayout) rootView.findViewById(IdIds.item_layout);
        stickersButton = (LinearLayout) rootView.findViewById(IdIds.btn_stickers);
        filterButton = (LinearLayout) rootView.findViewById(IdIds.btn_fliter);
        cropButton = (LinearLayout) rootView.findViewById(IdIds.btn_crop);
        mirrorButton = (LinearLayout) rootView.findViewById(IdIds.btn_mirror);
        rotateButton = (LinearLayout) rootView.findViewById(IdIds.btn_rotate);
        textButton = (LinearLayout) rootView.findViewById(IdIds.btn_text);
        tagButton = (LinearLayout) rootView.findViewById(IdIds.btn_tag);
        shapeButton = (LinearLayout) rootView.findViewById(IdIds.btn_shape);
        paintButton = (LinearLayout) rootView.findViewById(IdIds.btn_paint);
        colorMatrixButton = (LinearLayout) rootView.findViewById(IdIds.btn_colormatrix);
        tiltShiftButton = (LinearLayout) rootView.findViewById(IdIds.btn_tiltshift);
        vignetteButton = (LinearLayout) rootView.findViewById(IdIds.btn_vignette);
        backgroundButton = (LinearLayout) rootView.findViewById(IdIds.btn_background);
        borderButton = (LinearLayout) rootView.findViewById(IdIds.btn_border);
        flareButton = (LinearLayout) rootView.findViewById(IdIds.btn_flare);
        effectButton = (LinearLayout) rootView.findViewById(IdIds.btn_effect);
        clipboardButton = (LinearLayout) rootView.findViewById(IdIds.btn_clipboard);

        proButton = (LinearLayout) rootView.findViewById(IdIds.btn_pro);

        tiltShiftIcon = (ImageView) rootView.findViewById(IdIds.tiltshift_icon);
        // Icon choice: the plain icon when either ad/prime flag is set, the prime variant when not
        // and the package passes isPrimeIconPackage, otherwise the plain icon. With no activity,
        // the plain icon is used.
        if (editImageActivity != null) {
            // These flags are read directly from the default SharedPreferences with the activity
            // as context.
            if (PreferenceManager.getDefaultSharedPreferences(editImageActivity).getBoolean("is_remove_ad", false)
                    || PreferenceManager.getDefaultSharedPreferences(editImageActivity).
                    getBoolean("is_prime_month", false)) {
                tiltShiftIcon.setImageResource(DrawableIds.ic_tiltshift_icon);
            } else {
                if (AppUtils.isPrimeIconPackage(editImageActivity.getPackageName())) {
                    tiltShiftIcon.setImageResource(DrawableIds.ic_tiltshift_prime_icon);
                } else {
                    tiltShiftIcon.setImageResource(DrawableIds.ic_tiltshift_icon);
                }
            }
        } else {
            tiltShiftIcon.setImageResource(DrawableIds.ic_tiltshift_icon);
        }

        // All 18 buttons share this fragment as their listener; onClick tells them apart by
        // comparing view references.
        stickersButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        colorMatrixButton.setOnClickListener(this);
        tiltShiftButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        flareButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        clipboardButton.setOnClickListener(this);
        proButton.setOnClickListener(this);

        // The menu slides in at most three times; after that the preference flag is set
        if (ImageUtils.hasPremium && getContext() != null) {
            // translationX goes from 0 to -1000 px in the snap-out, and alpha from 0 to 0, so the
            // layout ends up off to the left and fully transparent.
            long translationXStartOffset = 0;
            long translationXEndOffset = -1000;
            float alphaStartOffset = 0;
            float alphaEndOffset = 0;
            // ImageUtils.retryCount is static, so the count covers every instance of this fragment
            // in the process. The preference flag keeps the limit across app restarts.
            if (ImageUtils.retryCount < 3
                    && !AppUtil.getBooleanPref(this, "is_edit_anim_three_times", false)) {
                firstAnimatorSet = new AnimatorSet();
                secondAnimatorSet = new AnimatorSet();

                translationAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", translationXStartOffset, translationXEndOffset);

                alphaAnimator = ObjectAnimator.ofFloat(itemLayout, "alpha", alphaStartOffset, alphaEndOffset);

                // A zero duration makes the snap-out happen at once, before the user sees the row
                // in place.
                firstAnimatorSet.setDuration(0);
                firstAnimatorSet.play(translationAnimator).with(alphaAnimator);
                firstAnimatorSet.start();
                // When the snap-out ends, new animators take itemLayout from -1000 back to 0 over
                // 1200 ms after a 300 ms start delay. The slide-in therefore finishes about 1500
                // ms after the snap-out ends.
                firstAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        translationAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", translationXEndOffset, translationXStartOffset);

                        // Alpha runs from 1.0 to 1.0, so the row becomes fully opaque as soon as
                        // the second set starts instead of fading in.
                        alphaAnimator = ObjectAnimator.ofFloat(itemLayout, "alpha", 1.0F, 1.0F);

                        secondAnimatorSet.setStartDelay(300);
                        secondAnimatorSet.setDuration(1200);
                        secondAnimatorSet.play(translationAnimator).with(alphaAnimator);
                        secondAnimatorSet.start();
                    }
                });

                // Counts each showing: starting from 0, the first three showings take it to 1, 2
                // and 3, and the condition above then stops further showings.
                ImageUtils.retryCount++;
            }

            // Runs after the increment, so the flag is written on the third showing, which makes
            // later launches skip the animation and shortens onResume's delay.
            if (ImageUtils.retryCount == 3) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("is_edit_anim_three_times", true).apply();
            }
            // Reset right away, so this block runs again only after hasPremium is set back to
            // true.
            ImageUtils.hasPremium = false;
        }

        // Pro and pro-sticker packages show the pro button and give mirrorButton a right margin of
        // 0. Any other package hides it and gives mirrorButton a right margin of 25 dp; at density
        // 2.0, ConvertUtils.dp2px gives about 50 px.
        try {
            if (editImageActivity != null) {
                if (AppUtils.isProPackage(editImageActivity.getPackageName())
                        || AppUtils.isProStickerPackage(editImageActivity.getPackageName())) {
                    proButton.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mirrorButton.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    mirrorButton.setLayoutParams(layoutParams);
                } else {
                    proButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mirrorButton.getLayoutParams();
                    layoutParams.rightMargin = ConvertUtils.dp2px(25);
                    mirrorButton.setLayoutParams(layoutParams);
                }
            } else if (getContext() != null) {
                if (AppUtils.isProPackage(getContext().getPackageName())
                        || AppUtils.isProStickerPackage(getContext().getPackageName())) {
                    proButton.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mirrorButton.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    mirrorButton.setLayoutParams(layoutParams);
                } else {
                    proButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mirrorButton.getLayoutParams();
                    layoutParams.rightMargin = ConvertUtils.dp2px(25);
                    mirrorButton.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            // Any exception during the check gives the same layout as a non-pro package: pro
            // hidden, 25 dp margin on mirror.
            proButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mirrorButton.getLayoutParams();
            layoutParams.rightMargin = ConvertUtils.dp2px(25);
            mirrorButton.setLayoutParams(layoutParams);
        }

        try {
            // For the listed package kinds, the sticker tool may open by itself. A null
            // editImageActivity throws here, and the empty catch then skips the whole block.
            if (AppUtils.isProStickerPackage(editImageActivity.getPackageName()) || AppUtils.isStickerPackage(editImageActivity.getPackageName())
                    || AppUtils.isStickerFirstPackage(editImageActivity.getPackageName()) || AppUtils.isBarlessPackage(editImageActivity.getPackageName())
                    || AppUtils.isStickerStartPackage(editImageActivity.getPackageName()) || AppUtils.isStickerOpenPackage(editImageActivity.getPackageName())) {
                // No delay while the slide-in can still play; 300 ms once the three-times flag is
                // set.
                long delayMillis = 0;
                if (PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getBoolean("is_edit_anim_three_times", false)) {
                    delayMillis = 300;
                }
                // Posting to the decor view runs the click on the main thread after the pending
                // layout work.
                editImageActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The flag is read when the runnable runs, not when it is posted, so a
                        // change made during the delay is seen.
                        if (PreferenceManager.getDefaultSharedPreferences(editImageActivity)
                                .getBoolean("edit_open_sticker", false)) {
                            if (stickersButton != null) {
                                // performClick goes through onClick, so hideToolbarViews and
                                // openStickers run just as for a real tap.
                                stickersButton.performClick();
                            }
                        }

                    }
                }, delayMillis);
            }
        } catch (Exception e) {
        }

        // On Lollipop and later the tag button is hidden; below it, it is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tagButton.setVisibility(View.GONE);
        } else {
            tagButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == stickersButton) {
            hideToolbarViews();
            openStickers();
        } else if (view == filterButton) {
            hideToolbarViews();
            openFilter();
        } else if (view == cropButton) {
            hideToolbarViews();
        } else if (view == mirrorButton) {
            hideToolbarViews();
            // Mirror tool on pager page 14. The try swallows Exception and OutOfMemoryError, the
            // same as the other tool openers.
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(14);
                    }

                    if (editImageActivity.mirrorFragment != null) {
                        editImageActivity.mirrorFragment.onShow();
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.mirror));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_mirror");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }

        } else if (view == rotateButton) {
            // Rotate tool on pager page 4 with rotateFragment.
            hideToolbarViews();
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(4);
                    }
                    if (editImageActivity.rotateFragment != null) {
                        editImageActivity.rotateFragment.onShow();
                    }

                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.rotate));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_rotate");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }

        } else if (view == textButton) {
            // Same logic as openText: nothing at all happens on Lollipop and later, including
            // hideToolbarViews.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Text is not opened from this menu on Lollipop and later
                } else {
                    hideToolbarViews();
                    if (editImageActivity != null) {
                        if (editImageActivity.bottomGallery != null) {
                            editImageActivity.bottomGallery.setCurrentItem(5);
                        }
                        if (editImageActivity.addTextFragment != null) {
                            editImageActivity.addTextFragment.onShow();
                        }
                        Intent intent = new Intent("receiver_btn_click");
                        intent.putExtra("btn_name", getResources().getString(StringIds.text));
                        LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                        MobclickAgent.onEvent(getContext(), "edit_click_text");
                    } else {
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        } else if (view == tagButton) {
            // Same steps as openTag, plus hideToolbarViews first.
            hideToolbarViews();
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(7);
                    }
                    if (editImageActivity.addTagFragment != null) {
                        editImageActivity.addTagFragment.onShow();
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.tag));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_tag");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        } else if (view == shapeButton) {
            // The shape button opens the frame page, 8, shows frameFragment and reports the frame
            // label and the "edit_click_frame" event.
            hideToolbarViews();
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(8);
                    }
                    if (editImageActivity.frameFragment != null) {
                        editImageActivity.frameFragment.onShow();
                    }

                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.frame));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_frame");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        } else if (view == paintButton) {
            hideToolbarViews();
        } else if (view == colorMatrixButton) {
            hideToolbarViews();
        } else if (view == tiltShiftButton) {
            hideToolbarViews();
        }else if (view == vignetteButton) {
            // Vignette tool on pager page 11.
            hideToolbarViews();
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(11);
                    }
                    if (editImageActivity.vignetteFragment != null) {
                        editImageActivity.vignetteFragment.onShow();
                    }

                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.vignette));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_vignette");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        } else if (view == backgroundButton) {
            // Background tool on pager page 12, broadcasting the edit_background label.
            hideToolbarViews();
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(12);
                    }

                    if (editImageActivity.backgroundFragment != null) {
                        editImageActivity.backgroundFragment.onShow();
                    }

                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.edit_background));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_background");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        }else if (view == borderButton) {
            // Border tool on pager page 13.
            hideToolbarViews();
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(13);
                    }

                    if (editImageActivity.borderFragment != null) {
                        editImageActivity.borderFragment.onShow();
                    }

                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.border));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_border");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        }else if (view == flareButton) {
            // Flare tool on pager page 15.
            hideToolbarViews();
            try {
                if (editImageActivity != null) {
                    if (editImageActivity.bottomGallery != null) {
                        editImageActivity.bottomGallery.setCurrentItem(15);
                    }

                    if (editImageActivity.flareFragment != null) {
                        editImageActivity.flareFragment.onShow();
                    }

                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(StringIds.flare));
                    LocalBroadcastManager.getInstance(editImageActivity).sendBroadcast(intent);

                    MobclickAgent.onEvent(getContext(), "edit_click_flare");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        }else if (view == effectButton) {
            hideToolbarViews();
        }else if (view == clipboardButton) {
            // The flag is set before the toolbar views are hidden; the clipboard branch does
            // nothing else.
            clipboardSelected = true;
            hideToolbarViews();
        }else if (view == proButton) {
            // hideToolbarViews runs first, then save and reset are shown again. The net effect is
            // that only primeLayout and coinLayout can end up hidden, under hideToolbarViews'
            // conditions.
            hideToolbarViews();
            if (editImageActivity != null) {
                if (editImageActivity.saveBtn != null) {
                    editImageActivity.saveBtn.setVisibility(View.VISIBLE);
                }
                if (editImageActivity.resetBtn != null) {
                    editImageActivity.resetBtn.setVisibility(View.VISIBLE);
                }
                String imagePath = PreferenceManager.getDefaultSharedPreferences(editImageActivity).
                        getString("edit_result_file_path", null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(
                    LayoutIds.fragment_edit_image_main_menu_s9, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping rootView here makes the next onCreateView inflate a fresh layout.
        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only itemLayout and the crop, filter and background buttons are cleared; the other view
        // fields keep their old references until onActivityCreated rebinds them.
        if (itemLayout != null) {
            itemLayout = null;
        }
        if (cropButton != null) {
            cropButton = null;
        }
        if (filterButton != null) {
            filterButton = null;
        }
        if (backgroundButton != null) {
            backgroundButton = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 1500 ms delay matches the slide-in's 300 ms start delay plus 1200 ms duration, so
        // the auto-open waits for the animation; once the flag is set, 200 ms is enough.
        if (!AppUtil.getBooleanPref(this, "is_edit_anim_three_times", false)) {
            animDelay = 1500;
        } else {
            animDelay = 200;
        }
        // A Handler made without a Looper binds to the calling thread's looper, which is the main
        // thread when called from onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay; without a context there is
                // nothing to open.
                if (getContext() == null) {
                    return;
                }

                // The first true flag in this chain wins. The sticker flags are never cleared
                // here, so each resume opens stickers again while one stays true; the filter flags
                // below are cleared first and act only once.
                if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_emoji", false)) {
                    try {
                        hideToolbarViews();
                        openStickers();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_face", false)) {
                    try {
                        hideToolbarViews();
                        openStickers();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_glass", false)) {
                    try {
                        hideToolbarViews();
                        openStickers();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_love", false)) {
                    try {
                        hideToolbarViews();
                        openStickers();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_flicker", false)) {
                    try {
                        hideToolbarViews();
                        openStickers();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_star", false)) {
                    try {
                        hideToolbarViews();
                        openStickers();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_retro", false)) {
                    // The flag is cleared before the open is tried, so even a failed openFilter
                    // does not repeat on the next resume.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_retro", false).apply();
                    try {
                        // The static preset is set before openFilter, so it is already in place
                        // when filterListFragment.onShow runs; each filter flag sets its own
                        // preset name.
                        FilterListFragment.presetFilter = "outside_r";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_classic", false)) {
                    // Same one-shot pattern as the retro flag: clear the flag, set the preset,
                    // hide the toolbar views, open the filter page.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_classic", false).apply();
                    try {
                        FilterListFragment.presetFilter = "blackwhite";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_festive", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_festive", false).apply();
                    try {
                        FilterListFragment.presetFilter = "life";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_mellow", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_mellow", false).apply();
                    try {
                        FilterListFragment.presetFilter = "portrait_m";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_blonde", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_blonde", false).apply();
                    try {
                        FilterListFragment.presetFilter = "portrait_b";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_vibrant", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_vibrant", false).apply();
                    try {
                        FilterListFragment.presetFilter = "outside_v";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_seaside", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_seaside", false).apply();
                    try {
                        FilterListFragment.presetFilter = "seaside_a";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_foodie", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_foodie", false).apply();
                    try {
                        FilterListFragment.presetFilter = "foodie_a";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_chromatic", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_chromatic", false).apply();
                    try {
                        FilterListFragment.presetFilter = "stilllife_c";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_minimumism", false)) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_minimumism", false).apply();
                    try {
                        FilterListFragment.presetFilter = "architecture_m";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                } else if (AppUtil.getBooleanPref(MainMenuFragment.this, "edit_filter_season", false)) {
                    // Last flag in the chain; if none of the flags is set, the runnable ends
                    // without opening any tool.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("edit_filter_season", false).apply();
                    try {
                        FilterListFragment.presetFilter = "season";
                        hideToolbarViews();
                        openFilter();
                    } catch (Exception e) {
                    }
                }
            }
        }, animDelay);
    }
}
