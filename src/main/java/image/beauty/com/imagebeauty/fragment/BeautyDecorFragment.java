/*
 * Runs a sticker-based decoration mode on top of the host activity's image. loadDecor switches the
 * activity into that mode: it sets up the sticker view with control icons and a copy of the source
 * bitmap, and fills the adapter's asset paths for the current decorType. It then either starts
 * face detection or passes already detected landmarks to applyFacePoints, which turns them into
 * regions for the sticker view. addDecorSticker and addDecorStickerAt place a sticker and reveal
 * the seek bar, whose OpacityChangeListener turns progress into an alpha value for every sticker.
 * clearDecor empties the sticker view and drops the fragment's view references. activity and
 * decorType must be set, and onActivityCreated must have created the adapter, before loadDecor
 * runs.
 */
package image.beauty.com.imagebeauty.fragment;


import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.blankj.utilcode.util.ConvertUtils;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.LoadCallback;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.adapter.BeautyDecorAdapter;
import image.beauty.com.imagebeauty.data.BeautyDecorNames;
import image.beauty.com.imagebeauty.model.BlushRegion;
import image.beauty.com.imagebeauty.model.EyePoint;
import image.beauty.com.imagebeauty.model.EyeRegion;
import image.beauty.com.imagebeauty.view.BeautyStickerView;
import image.beauty.com.imagebeauty.view.sticker.DeleteIconHandler;
import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;
import image.beauty.com.imagebeauty.view.sticker.FlipIconHandler;
import image.beauty.com.imagebeauty.view.sticker.HorizontalZoomHandler;
import image.beauty.com.imagebeauty.view.sticker.Sticker;
import image.beauty.com.imagebeauty.view.sticker.StickerIcon;
import image.beauty.com.imagebeauty.view.sticker.StickerView;
import image.beauty.com.imagebeauty.view.sticker.VerticalZoomHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeautyDecorFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public BeautyDecorAdapter adapter;
    public View rootView;
    /**
     * Host activity whose views and face data this fragment drives; only clearDecor checks it for
     * null, every other method dereferences it directly.
     */
    public BeautyActivity activity;
    /**
     * Decoration kind. Values 1 to 8 pick an asset directory in loadDecor, 4 to 8 also get face
     * regions in applyFacePoints, 6 changes list order and flip handling, and 8 clamps the seek
     * bar; 0 and unknown values fall to the default directory with an empty list.
     */
    public int decorType = 0;

    /**
     * True only when loadDecor found detected points and applied them; reset by clearDecor and
     * whenever no usable points exist.
     */
    public boolean initialized = false;
    /**
     * The seek widgets below are borrowed from the activity in loadDecor and nulled again in
     * clearDecor and onDestroy, so each use checks for null.
     */
    public LinearLayout seekPanel;
    public FrameLayout overlayLayout;
    public TextView valueText;
    public SeekBar seekBar;
    /**
     * Seek bar range; with 100 the listener's scale is 255 / 100 = 2.55, so progress 100 maps to
     * alpha 255.
     */
    public int maxProgress = 100;
    /**
     * Starts a 500 ms fade on the value label and marks it GONE; it is posted 500 ms after the
     * finger lifts and removed again when dragging resumes, so the label stays up while the user
     * keeps adjusting.
     */
    public Runnable hideValueRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(500L);
            if (valueText != null) {
                valueText.startAnimation(animation);
                valueText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Leaves decoration mode: re-enables zoom, shows the normal image view, resets and hides the
     * preview, empties the sticker view and releases its bitmaps, then drops view references so
     * the next loadDecor rebinds them. With a null activity only the seek panel and reference
     * clearing run.
     */
    @Override
    public void clearDecor() {
        if (activity != null) {
            if (activity.imageViewTouch != null) {
                activity.imageViewTouch.setScaleEnabled(true);
            }
            if(activity.stickerView != null) {
                if (activity.imageViewTouch != null) {
                    activity.imageViewTouch.setVisibility(View.VISIBLE);
                }

                // previewView is used without a check once stickerView exists, so both must be
                // present together.
                activity.previewView.getController().resetState();
                activity.previewView.setVisibility(View.GONE);

                activity.stickerView.setVisibility(View.GONE);
                BeautyStickerView stickerView = activity.stickerView;
                // Only the reference is dropped; the task itself is not cancelled here.
                if (stickerView.loadTask != null) {
                    stickerView.loadTask = null;
                }
                // Resetting addCount together with the sticker list lets the next session start
                // from zero stickers.
                stickerView.addCount = 0;
                stickerView.stickers.clear();
                if (stickerView.firstSticker != null) {
                    DrawableSticker firstSticker = (DrawableSticker) stickerView.firstSticker;
                    if (firstSticker.drawable != null) {
                        firstSticker.drawable = null;
                    }
                    stickerView.firstSticker = null;
                }
                if (stickerView.secondSticker != null) {
                    DrawableSticker secondSticker = (DrawableSticker) stickerView.secondSticker;
                    if (secondSticker.drawable != null) {
                        secondSticker.drawable = null;
                    }
                    stickerView.secondSticker = null;
                }
                // 释放缓存图片
                if (stickerView.cacheBitmap != null && !stickerView.cacheBitmap.isRecycled()) {
                    stickerView.cacheBitmap.recycle();
                    stickerView.cacheBitmap = null;
                }
                stickerView.invalidate();
            }
        }
        if (seekPanel != null) {
            seekPanel.setVisibility(View.GONE);
        }
        // Clearing rootView makes onCreateView inflate a fresh layout the next time the view is
        // created.
        rootView = null;
        seekPanel = null;
        if (valueText != null) {
            valueText.setVisibility(View.GONE);
            valueText = null;
        }
        seekBar = null;
        initialized = false;
    }

    /**
     * Enters decoration mode in a fixed order: edit mode, sticker view setup, face data, seek bar
     * binding, asset lists, then menu visibility. adapter is used without a null check, so
     * onActivityCreated must have run first.
     */
    @Override
    public void loadDecor() {
        activity.editMode = 12;
        if(activity.stickerView != null) {
            if (activity.imageViewTouch != null) {
                activity.imageViewTouch.setVisibility(View.GONE);
            }
            // Type 6 turns this flag off and every other type turns it on; it is set on every
            // load, so switching types never keeps a stale value.
            if (6 == this.decorType){
                activity.stickerView.setNeedJudgeFlipWhenAddTwice(false);
            }else {
                activity.stickerView.setNeedJudgeFlipWhenAddTwice(true);
            }
            // create StickerView icons
            Resources res = getContext().getResources();
            // Icon radius of 10 dp; at density 3 this is 30 px, so each icon bitmap is scaled to
            // 60 x 60 px. The border is 2 dp, 6 px at the same density.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());
            int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics());
            activity.stickerView.showBorder = true;
            activity.stickerView.postInvalidate();
            activity.stickerView.setBorderColor(Color.WHITE);
            activity.stickerView.setBorderWidth(borderWidth);
            // Stickers work on a mutable ARGB_8888 copy so sourceBitmap itself is not drawn on;
            // this same copy is later handed to face detection.
            Bitmap bitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            activity.stickerView.setBitmap(bitmap);
            Bitmap deleteBmp = BitmapFactory.decodeResource(res, image.beauty.com.imagebeauty.R.drawable.sticker_delete_white);
            deleteBmp = Bitmap.createScaledBitmap(deleteBmp, size * 2, size * 2, true);
            // Each of the four icons gets its own integer argument (0 delete, 2 horizontal zoom, 3
            // vertical zoom, 1 flip) and its own handler; the order passed to setIcons is not the
            // numeric order.
            StickerIcon deleteIcon = new StickerIcon(new BitmapDrawable(res, deleteBmp), 0);
            deleteIcon.iconEvent = new DeleteIconHandler();
            deleteIcon.iconRadius = size;

            Bitmap zoomBmp = BitmapFactory.decodeResource(res, image.beauty.com.imagebeauty.R.drawable.ic_sticker_horizontal_zoom);
            zoomBmp = Bitmap.createScaledBitmap(zoomBmp, size * 2, size * 2, true);
            StickerIcon HorizontalIcon = new StickerIcon(new BitmapDrawable(res, zoomBmp), 2);
            HorizontalIcon.iconEvent = new HorizontalZoomHandler();
            HorizontalIcon.iconRadius = size;
            Bitmap vertialZoomBmp = BitmapFactory.decodeResource(res, image.beauty.com.imagebeauty.R.drawable.ic_sticker_vertical_zoom);
            vertialZoomBmp = Bitmap.createScaledBitmap(vertialZoomBmp, size * 2, size * 2, true);
            StickerIcon vertialzoomIcon = new StickerIcon(new BitmapDrawable(res, vertialZoomBmp), 3);
            vertialzoomIcon.iconEvent = new VerticalZoomHandler();
            vertialzoomIcon.iconRadius = size;
            Bitmap flipBmp = BitmapFactory.decodeResource(res, R.drawable.flip_icon);
            flipBmp = Bitmap.createScaledBitmap(flipBmp, size * 2, size * 2, true);
            StickerIcon flipIcon = new StickerIcon(new BitmapDrawable(res, flipBmp), 1);
            flipIcon.iconEvent = new FlipIconHandler();
            flipIcon.iconRadius = size;
            // set the icons
            activity.stickerView.setIcons(Arrays.asList(deleteIcon, HorizontalIcon , vertialzoomIcon,  flipIcon));
            // show the sticker layer
            activity.previewView.setVisibility(View.VISIBLE);
            activity.stickerView.setVisibility(View.VISIBLE);
            // Keeps the adapter's per-item badge counts in step with removals. When the last
            // sticker is gone it also hides the seek panel and clears the list selection to -1.
            activity.stickerView.onStickerRemovedListener = new StickerView.OnStickerRemovedListener() {
                @Override
                public void onStickerRemoved(@androidx.annotation.NonNull Sticker sticker) {
                    // 更新角标
                    if (adapter != null) {
                        // sticker.index must fall inside stickerCounts, which loadDecor sizes to
                        // itemCount; for types 1 to 3 that array has length 0.
                        int category = sticker.index;
                        adapter.stickerCounts[category]--;
                        if (adapter.stickerCounts[category] < 0) {
                            // Clamped at zero so repeated removals of the same category never show
                            // a negative badge.
                            adapter.stickerCounts[category] = 0;
                        }
                        adapter.notifyItemChanged(category);
                    }
                    boolean allRemoved = (activity.stickerView.getStickerCount() == 0);
                    if (allRemoved) {
                        if (seekPanel != null) {
                            seekPanel.setVisibility(View.GONE);
                        }
                        if (adapter != null) {
                            adapter.selectedPosition = -1;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            // Detection starts only while needDetectFace is set, and the flag is cleared right
            // after, so it runs once. A previous task is cancelled and its end listener detached
            // before being replaced; the callback ignores both outcomes, so initialized is not
            // changed on this path.
            if (activity.facePoints == null && activity.needDetectFace) {
                LoadCallback callback = new LoadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(Case failCase) {

                    }
                };
                if (activity.faceDetectTask != null) {
                    activity.faceDetectTask.cancel(true);
                    activity.faceDetectTask.taskEndListener = null;
                    activity.faceDetectTask = null;
                }
                activity.faceDetectTask = activity.new FaceDetectTask(bitmap, callback);
                activity.faceDetectTask.execute(activity.modelPath);
                activity.needDetectFace = false;
            } else {
                // When detection already happened, points are applied only if faceDetected is true
                // and the list exists; otherwise initialized is set false.
                ArrayList<EyePoint> pointList = activity.facePoints;
                if (activity.faceDetected && pointList != null) {
                    applyFacePoints(pointList);
                    initialized = true;
                } else {
                    initialized = false;
                }
            }
        }
        if (activity.imageViewTouch != null) {
            activity.imageViewTouch.setScaleEnabled(true);
        }
        // Rebound from the activity on every load because clearDecor nulls these fields.
        seekPanel = activity.decorSeekLayout;
        overlayLayout = activity.decorSeekFrame;
        valueText = activity.decorValueText;
        seekBar = activity.decorSeekBar;
        if(valueText != null) {
            // The label starts at maxProgress, i.e. 100.
            valueText.setText(String.valueOf(maxProgress));
        }
        if(seekBar != null) {
            seekBar.setMax(maxProgress);
            // A new listener per load means its cached scale is recomputed from the current
            // maximum.
            seekBar.setOnSeekBarChangeListener(new OpacityChangeListener());
        }
        // 按装饰类型设置素材目录并重建素材列表
        adapter.category = decorType;
        // Type n from 1 to 8 uses DECOR_DIRS[n - 1], and types 4 to 8 also set EXTRA_DIRS[n - 1];
        // types 1 to 3 and the default leave extraDir at whatever it held before.
        switch (decorType) {
            case 1:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[0];
                break;
            case 2:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[1];
                break;
            case 3:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[2];
                break;
            case 4:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[3];
                adapter.extraDir = BeautyDecorAdapter.EXTRA_DIRS[3];
                break;
            case 5:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[4];
                adapter.extraDir = BeautyDecorAdapter.EXTRA_DIRS[4];
                break;
            case 6:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[5];
                adapter.extraDir = BeautyDecorAdapter.EXTRA_DIRS[5];
                break;
            case 7:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[6];
                adapter.extraDir = BeautyDecorAdapter.EXTRA_DIRS[6];
                break;
            case 8:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[7];
                adapter.extraDir = BeautyDecorAdapter.EXTRA_DIRS[7];
                break;
            default:
                adapter.decorDir = BeautyDecorAdapter.DECOR_DIRS[0];
                break;
        }
        // Lists are rebuilt only while the adapter's fragment is attached to a context; otherwise
        // the previous paths stay.
        if (adapter.fragment != null && adapter.fragment.getContext() != null) {
            int itemCount;
            // Item counts per type: 4 and 5 give 12, 6 gives 22, 7 gives 18, 8 gives 14, anything
            // else 0. DECOR_NAMES must therefore hold at least 22 names.
            switch (adapter.category) {
                case 4:
                case 5:
                    itemCount = 12;
                    break;
                case 6:
                    itemCount = 22;
                    break;
                case 7:
                    itemCount = 18;
                    break;
                case 8:
                    itemCount = 14;
                    break;
                default:
                    itemCount = 0;
                    break;
            }
            adapter.itemCount = itemCount;
            // A fresh array resets every badge count to zero on each load.
            adapter.stickerCounts = new int[itemCount];
            adapter.decorPaths.clear();
            for (int i = 0; i < adapter.itemCount; i++) {
                adapter.decorPaths.add(adapter.decorDir + File.separator + BeautyDecorNames.DECOR_NAMES[i]);
            }
            adapter.notifyDataSetChanged();
            if (decorType == 6) {
                // 睫毛：把第 17、18 个素材移到最前面
                String first = adapter.decorPaths.get(16);
                String second = adapter.decorPaths.get(17);
                adapter.decorPaths.remove(first);
                adapter.decorPaths.remove(second);
                adapter.decorPaths.add(0, first);
                adapter.decorPaths.add(1, second);
            }
            // Type 6 gets 8 extra paths and every other type 6, including types 1 to 3 whose
            // extraDir was not set in this call; EXTRA_NAMES must hold at least 8 names.
            int extraCount = adapter.category == 6 ? 8 : 6;
            adapter.extraPaths.clear();
            for (int i = 0; i < extraCount; i++) {
                adapter.extraPaths.add(adapter.extraDir + File.separator + BeautyDecorNames.EXTRA_NAMES[i]);
            }
            if (decorType == 6) {
                // Same move for the extra list: e6, e7, then e0 to e5.
                String first = adapter.extraPaths.get(6);
                String second = adapter.extraPaths.get(7);
                adapter.extraPaths.remove(first);
                adapter.extraPaths.remove(second);
                adapter.extraPaths.add(0, first);
                adapter.extraPaths.add(1, second);
            }
        }
        // Only the decoration menu and the compare button stay visible.
        activity.mainMenuLayout.setVisibility(View.GONE);
        activity.beautyMenuLayout.setVisibility(View.GONE);
        activity.toolMenuLayout.setVisibility(View.GONE);
        activity.compareButton.setVisibility(View.VISIBLE);
        activity.decorMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据装饰类型重置进度条，腮红同时设置所有贴纸的透明度
     */
    public final void updateSeekBarProgress() {
        // Worked example with max 100: for non-blush types the value is clamped to max(20,
        // min(100, 100)) = 100 and mapped to (100 / 80) * (100 - 20) = 100, a full bar.
        if (seekBar != null) {
            int maxMaxProgress = maxProgress;
            // Blush caps the value at 40: max(20, min(40, 100)) = 40, so alpha = 2.55 * 40 = 102,
            // applied to the stickers present at this moment.
            if (decorType == 8) {
                maxMaxProgress = 40;
                int alpha = 0;
                if (seekBar != null) {
                    int progress = Math.max(20, Math.min(maxMaxProgress, seekBar.getMax()));
                    alpha = (int) ((255f / seekBar.getMax()) * progress);
                }
                setStickersOpacity(alpha);
            }
            int progress = 0;
            if (seekBar != null) {
                progress = Math.max(20, Math.min(maxMaxProgress, seekBar.getMax()));
                // For blush the same 40 maps to (100 / 80) * (40 - 20) = 25, so the bar shows 25
                // while stickers carry alpha 102.
                progress = (int) ((seekBar.getMax() / 80f) * (progress - 20));
            }
            // This call is not from the user, so the listener only updates the label text and
            // leaves opacity unchanged.
            seekBar.setProgress(progress);
        }
    }
    /**
     * Adds a sticker for list position; the list scrolls to it even when bitmap is null, and a null
     * bitmap adds nothing.
     */
    public void addDecorSticker(Bitmap bitmap, int position, String tag) {
        // Scrolling happens before the null check, so the list still moves to the tapped item when
        // no bitmap is given.
        recyclerView.smoothScrollToPosition(position);

        if(bitmap == null) {
            return;
        }
        final BeautyStickerView stickerView = activity.stickerView;
        if (stickerView != null) {
            final DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bitmap), tag);
            // Before the first layout the add is posted to run later on the view's queue; after
            // layout it runs at once.
            if (ViewCompat.isLaidOut(stickerView)) {
                stickerView.addStickerImmediately(sticker, 1, position, 2);
            } else {
                stickerView.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerView.addStickerImmediately(sticker, 1, position, 2);
                    }
                });
            }
            // Panel and progress update run immediately even when the add was posted, so blush
            // opacity reaches only stickers already in the view.
            showSeekPanel();
            updateSeekBarProgress();
        }
        if (activity.compareButton != null) {
            activity.compareButton.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Sets the same alpha on every non-null sticker. An exception stops the loop silently, leaving
     * later stickers unchanged, but the view is still invalidated.
     */
    public final void setStickersOpacity(int alpha) {
        if (activity.stickerView != null) {
            try {
                List<Sticker> stickers = activity.stickerView.getStickers();
                int stickerCount = stickers.size();
                for (int i = 0; i < stickerCount; i++) {
                    Sticker sticker = stickers.get(i);
                    if (sticker != null) {
                        sticker.setAlpha(alpha);
                    }
                }
            } catch (Exception e) {
            }
            activity.stickerView.invalidate();
        }
    }


    public final void showSeekPanel() {
        if (seekPanel != null) {
            seekPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only user drags change opacity; programmatic progress changes just refresh the label.
     */
    public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Progress-to-alpha factor, computed lazily on first drag; 0 means not yet computed, and
         * once set it is kept even if the bar's max changes.
         */
        public float scale;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(!fromUser) {
                if (valueText != null) {
                    valueText.setText(String.valueOf(progress));
                }
                return;
            }


            // Scale seekBar progress to opacity (0-255)
            if (scale == 0) {
                scale = 255f / seekBar.getMax();
            }
            // With max 100, progress 50 gives 2.55 * 50 = 127.5, truncated to alpha 127.
            int alpha = (int) (scale * progress);

            setStickersOpacity(alpha);

            if (valueText != null) {
                // Cancels a pending hide and any running fade so the label stays visible while the
                // finger is still moving.
                valueText.removeCallbacks(hideValueRunnable);
                valueText.clearAnimation();
                if (valueText.getVisibility() == View.GONE) {
                    valueText.setVisibility(View.VISIBLE);
                }
                valueText.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (valueText != null) {
                // Hides the value label half a second after the drag ends.
                valueText.postDelayed(hideValueRunnable,500);
            }
        }
    }

    /**
     * Needs rootView from onCreateView. Builds the horizontal list and creates the adapter that
     * loadDecor and the sticker methods depend on.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.rv_beauty_decor);
        LinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BeautyDecorAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates once and reuses the same view; with a null parent the layout is not attached to
        // any container here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_beauty_decor, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        activity = null;
        rootView = null;

        seekPanel = null;
        valueText = null;
        seekBar = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            rootView = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
    }


    /**
     * Same flow as addDecorSticker, but places the sticker through addStickerAtImmediately with
     * only the list position.
     */
    public void addDecorStickerAt(Bitmap bitmap, int position, String tag) {
        recyclerView.smoothScrollToPosition(position);

        if(bitmap == null) {
            return;
        }
        final BeautyStickerView stickerView = activity.stickerView;
        if (stickerView != null) {
                final DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bitmap), tag);
                if (ViewCompat.isLaidOut(stickerView)) {
                    stickerView.addStickerAtImmediately(sticker, position);
                } else {
                    stickerView.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerView.addStickerAtImmediately(sticker, position);
                        }
                    });
                }
                showSeekPanel();
                updateSeekBarProgress();
        }
        if (activity.compareButton != null) {
            activity.compareButton.setVisibility(View.VISIBLE);
        }
    }





    /**
     * Builds two regions from face landmark indices for decorType 4 to 8, sets the sticker view's
     * mode, then hands over the full point list. pointList needs at least 85 entries for types 4
     * to 6, 49 for type 7 and 131 for type 8.
     */
    public final void applyFacePoints(ArrayList<EyePoint> pointList) {
        BlushRegion[] blushObjs;
        RectF rectF;
        switch (decorType) {
            case 4:
                activity.stickerView.setMode(4);
                Context context = activity;
                String appName = getActivity().getPackageName();
                // Height-to-width ratio of the display; 1080 x 2340 gives about 2.17, above 1.9,
                // so the wider 25 / 30 dp margins apply, while 1080 x 1920 gives about 1.78 and
                // uses 15 / 20 dp.
                int width = context.getResources().getDisplayMetrics().widthPixels;
                float rate = context.getResources().getDisplayMetrics().heightPixels*1.0f / (width*1.0f);
                EyeRegion[] eyeObjs;
                if (rate > 1.9){
                    // Left box spans x from point 56 to 64 and y from point 60 to 68; the right
                    // box uses points 72 to 84 the same way, each padded on all sides.
                    rectF = new RectF((float) (pointList.get(56).x - ConvertUtils.dp2px(25.0f)), (float) (pointList.get(60).y - ConvertUtils.dp2px(30.0f)), (float) (pointList.get(64).x + ConvertUtils.dp2px(25.0f)), (float) (pointList.get(68).y + ConvertUtils.dp2px(30.0f)));
                    RectF rectF2 = new RectF((float) (pointList.get(72).x - ConvertUtils.dp2px(25.0f)), (float) (pointList.get(76).y - ConvertUtils.dp2px(30.0f)), (float) pointList.get(80).x + ConvertUtils.dp2px(25.0f), (float) (pointList.get(84).y + ConvertUtils.dp2px(30.0f)));
                    EyeRegion[] eyeRegionArr = new EyeRegion[2];
                    EyePoint eyePoint = new EyePoint(pointList.get(60).x, pointList.get(60).y);
                    // The second anchor takes x from point 76 but y from point 60, so both anchors
                    // share one y.
                    EyePoint eyePoint2 = new EyePoint(pointList.get(76).x, pointList.get(60).y);
                    eyeRegionArr[0] = new EyeRegion(eyePoint, rectF, 0);
                    eyeRegionArr[1] = new EyeRegion(eyePoint2, rectF2, 0);
                    eyeObjs = eyeRegionArr;
                }else{
                    rectF = new RectF((float) (pointList.get(56).x - ConvertUtils.dp2px(15.0f)), (float) (pointList.get(60).y - ConvertUtils.dp2px(20.0f)), (float) (pointList.get(64).x + ConvertUtils.dp2px(15.0f)), (float) (pointList.get(68).y + ConvertUtils.dp2px(20.0f)));
                    RectF rectF2 = new RectF((float) (pointList.get(72).x - ConvertUtils.dp2px(15.0f)), (float) (pointList.get(76).y - ConvertUtils.dp2px(20.0f)), (float) (pointList.get(80).x + ConvertUtils.dp2px(15.0f)), (float) (pointList.get(84).y + ConvertUtils.dp2px(20.0f)));
                    EyeRegion[] eyeRegionArr = new EyeRegion[2];
                    EyePoint eyePoint = new EyePoint(pointList.get(60).x, pointList.get(60).y);
                    EyePoint eyePoint2 = new EyePoint(pointList.get(76).x, pointList.get(60).y);
                    eyeRegionArr[0] = new EyeRegion(eyePoint, rectF, 0);
                    eyeRegionArr[1] = new EyeRegion(eyePoint2, rectF2, 0);
                    eyeObjs = eyeRegionArr;
                }




                activity.stickerView.setEyeObjs(eyeObjs);
                break;
            case 5:
                // Type 5 uses exactly the geometry of type 4; only the mode passed to the sticker
                // view differs.
                activity.stickerView.setMode(5);
                Context context1 = activity;
                String appName1 = getActivity().getPackageName();
                int width1 = context1.getResources().getDisplayMetrics().widthPixels;
                float rate1 = context1.getResources().getDisplayMetrics().heightPixels*1.0f / (width1*1.0f);
                EyeRegion[] eyeObjs1;
                if (rate1 > 1.9){
                    rectF = new RectF((float) (pointList.get(56).x - ConvertUtils.dp2px(25.0f)), (float) (pointList.get(60).y - ConvertUtils.dp2px(30.0f)), (float) (pointList.get(64).x + ConvertUtils.dp2px(25.0f)), (float) (pointList.get(68).y + ConvertUtils.dp2px(30.0f)));
                    RectF rectF2 = new RectF((float) (pointList.get(72).x - ConvertUtils.dp2px(25.0f)), (float) (pointList.get(76).y - ConvertUtils.dp2px(30.0f)), (float) pointList.get(80).x + ConvertUtils.dp2px(25.0f), (float) (pointList.get(84).y + ConvertUtils.dp2px(30.0f)));
                    EyeRegion[] eyeRegionArr1 = new EyeRegion[2];
                    EyePoint eyePoint3 = new EyePoint(pointList.get(60).x, pointList.get(60).y);
                    EyePoint eyePoint4 = new EyePoint(pointList.get(76).x, pointList.get(60).y);
                    eyeRegionArr1[0] = new EyeRegion(eyePoint3, rectF, 0);
                    eyeRegionArr1[1] = new EyeRegion(eyePoint4, rectF2, 0);
                    eyeObjs1 = eyeRegionArr1;
                }else{
                    rectF = new RectF((float) (pointList.get(56).x - ConvertUtils.dp2px(15.0f)), (float) (pointList.get(60).y - ConvertUtils.dp2px(20.0f)), (float) (pointList.get(64).x + ConvertUtils.dp2px(15.0f)), (float) (pointList.get(68).y + ConvertUtils.dp2px(20.0f)));
                    RectF rectF2 = new RectF((float) (pointList.get(72).x - ConvertUtils.dp2px(15.0f)), (float) (pointList.get(76).y - ConvertUtils.dp2px(20.0f)), (float) (pointList.get(80).x + ConvertUtils.dp2px(15.0f)), (float) (pointList.get(84).y + ConvertUtils.dp2px(20.0f)));
                    EyeRegion[] eyeRegionArr1 = new EyeRegion[2];
                    EyePoint eyePoint3 = new EyePoint(pointList.get(60).x, pointList.get(60).y);
                    EyePoint eyePoint4 = new EyePoint(pointList.get(76).x, pointList.get(60).y);
                    eyeRegionArr1[0] = new EyeRegion(eyePoint3, rectF, 0);
                    eyeRegionArr1[1] = new EyeRegion(eyePoint4, rectF2, 0);
                    eyeObjs1 = eyeRegionArr1;
                }


                activity.stickerView.setEyeObjs(eyeObjs1);
                break;
            case 6:
                activity.stickerView.setMode(6);
                Context context2 = activity;
                String appName2 = getActivity().getPackageName();
                int width2 = context2.getResources().getDisplayMetrics().widthPixels;
                float rate2 = context2.getResources().getDisplayMetrics().heightPixels*1.0f / (width2*1.0f);
                EyeRegion[] eyeObjs2;
                if (rate2 > 1.9){
                    rectF = new RectF((float) (pointList.get(59).x - ConvertUtils.dp2px(2.0f)), (float) (pointList.get(61).y - ConvertUtils.dp2px(5.0f)), (float) (pointList.get(67).x + ConvertUtils.dp2px(2.0f)), (float) (pointList.get(69).y + ConvertUtils.dp2px(5.0f)));
                    // The right box is the left box shifted by point76.x - point61.x; with
                    // point59.x 100, point67.x 160, point61.x 130 and point76.x 330 the shift is
                    // 200, so the unpadded span 100 to 160 becomes 300 to 360.
                    RectF rectF1 = new RectF((float) (((pointList.get(59).x - ConvertUtils.dp2px(2.0f)) + pointList.get(76).x) - pointList.get(61).x), (float) (pointList.get(61).y - ConvertUtils.dp2px(5.0f)), (float) (((pointList.get(67).x + ConvertUtils.dp2px(2.0f)) + pointList.get(76).x) - pointList.get(61).x), (float) (pointList.get(69).y + ConvertUtils.dp2px(5.0f)));
                    EyeRegion[] eyeRegionArr2 = new EyeRegion[2];
                    EyePoint eyePoint5 = new EyePoint(pointList.get(60).x, pointList.get(60).y);
                    EyePoint eyePoint6 = new EyePoint(pointList.get(76).x, pointList.get(60).y);
                    eyeRegionArr2[0] = new EyeRegion(eyePoint5, rectF, 0);
                    eyeRegionArr2[1] = new EyeRegion(eyePoint6, rectF1, 0);
                    eyeObjs2 = eyeRegionArr2;
                }else{
                    // On shorter screens the left box has no horizontal padding and 3 dp
                    // vertically, while the shifted right box uses 2 dp vertically.
                    rectF = new RectF((float) pointList.get(59).x, (float) (pointList.get(61).y - ConvertUtils.dp2px(3.0f)), (float) pointList.get(67).x, (float) (pointList.get(69).y + ConvertUtils.dp2px(3.0f)));
                    RectF rectF1 = new RectF((float) ((pointList.get(59).x + pointList.get(76).x) - pointList.get(61).x), (float) (pointList.get(61).y - ConvertUtils.dp2px(2.0f)), (float) ((pointList.get(67).x + pointList.get(76).x) - pointList.get(61).x), (float) (pointList.get(69).y + ConvertUtils.dp2px(2.0f)));
                    EyeRegion[] eyeRegionArr2 = new EyeRegion[2];
                    EyePoint eyePoint5 = new EyePoint(pointList.get(60).x, pointList.get(60).y);
                    EyePoint eyePoint6 = new EyePoint(pointList.get(76).x, pointList.get(60).y);
                    eyeRegionArr2[0] = new EyeRegion(eyePoint5, rectF, 0);
                    eyeRegionArr2[1] = new EyeRegion(eyePoint6, rectF1, 0);
                    eyeObjs2 = eyeRegionArr2;
                }


                activity.stickerView.setEyeObjs(eyeObjs2);
                break;
            case 7:
                activity.stickerView.setMode(7);
                Context context3 = activity;
                String appName3 = getActivity().getPackageName();
                int width3 = context3.getResources().getDisplayMetrics().widthPixels;
                float rate3 = context3.getResources().getDisplayMetrics().heightPixels*1.0f / (width3*1.0f);
                EyeRegion[] eyeObjs3;
                if (rate3 > 1.9){
                    // Type 7 boxes span points 36 to 45 in x and 38 to 43 in y, padded 5 dp
                    // sideways and 40 dp vertically (30 dp on shorter screens); the right box is
                    // shifted by point46.x - point45.x.
                    rectF = new RectF((float) (pointList.get(36).x - ConvertUtils.dp2px(5.0f)), (float) (pointList.get(38).y - ConvertUtils.dp2px(40.0f)), (float) (pointList.get(45).x + ConvertUtils.dp2px(5.0f)), (float) (pointList.get(43).y + ConvertUtils.dp2px(40.0f)));
                    RectF rectF1 = new RectF((float) (((pointList.get(36).x - ConvertUtils.dp2px(5.0f)) + pointList.get(46).x) - pointList.get(45).x), (float) (pointList.get(38).y - ConvertUtils.dp2px(40.0f)), (float) (((pointList.get(45).x + ConvertUtils.dp2px(5.0f)) + pointList.get(46).x) - pointList.get(45).x), (float) (pointList.get(43).y + ConvertUtils.dp2px(40.0f)));
                    EyeRegion[] eyeRegionArr3 = new EyeRegion[2];
                    EyePoint eyePoint7 = new EyePoint(pointList.get(38).x, pointList.get(38).y);
                    // Anchors use point 38 and the x of point 48, both at point 38's y.
                    EyePoint eyePoint8 = new EyePoint(pointList.get(48).x, pointList.get(38).y);
                    eyeRegionArr3[0] = new EyeRegion(eyePoint7, rectF, 0);
                    eyeRegionArr3[1] = new EyeRegion(eyePoint8, rectF1, 0);
                    eyeObjs3 = eyeRegionArr3;
                }else{
                    rectF = new RectF((float) (pointList.get(36).x - ConvertUtils.dp2px(5.0f)), (float) (pointList.get(38).y - ConvertUtils.dp2px(30.0f)), (float) (pointList.get(45).x + ConvertUtils.dp2px(5.0f)), (float) (pointList.get(43).y + ConvertUtils.dp2px(30.0f)));
                    RectF rectF1 = new RectF((float) (((pointList.get(36).x - ConvertUtils.dp2px(5.0f)) + pointList.get(46).x) - pointList.get(45).x), (float) (pointList.get(38).y - ConvertUtils.dp2px(30.0f)), (float) (((pointList.get(45).x + ConvertUtils.dp2px(5.0f)) + pointList.get(46).x) - pointList.get(45).x), (float) (pointList.get(43).y + ConvertUtils.dp2px(30.0f)));
                    EyeRegion[] eyeRegionArr3 = new EyeRegion[2];
                    EyePoint eyePoint7 = new EyePoint(pointList.get(38).x, pointList.get(38).y);
                    EyePoint eyePoint8 = new EyePoint(pointList.get(48).x, pointList.get(38).y);
                    eyeRegionArr3[0] = new EyeRegion(eyePoint7, rectF, 0);
                    eyeRegionArr3[1] = new EyeRegion(eyePoint8, rectF1, 0);
                    eyeObjs3 = eyeRegionArr3;
                }


                activity.stickerView.setEyeObjs(eyeObjs3);
                break;
            case 8:

                activity.stickerView.setMode(8);
                String appName4 = getActivity().getPackageName();
                // Simplified, this box runs from point128.x - (point7.x - point130.x) to
                // point128.x; with point128.x 200, point130.x 600 and point7.x 700 it spans 100 to
                // 200, the same 100 px width as the second box.
                RectF rectF1 = new RectF((float) ((pointList.get(130).x - (pointList.get(130).x - pointList.get(128).x)) - (pointList.get(7).x - pointList.get(130).x)), (float) pointList.get(84).y, (float) ((pointList.get(7).x - (pointList.get(130).x - pointList.get(128).x)) - (pointList.get(7).x - pointList.get(130).x)), (float) pointList.get(10).y);
                // Second box spans point 130 to point 7 in x; both boxes share the vertical range
                // from point 84 to point 10, and no screen-ratio adjustment is applied.
                RectF rectF2 = new RectF((float) pointList.get(130).x, (float) pointList.get(84).y, (float) pointList.get(7).x, (float) pointList.get(10).y);

                blushObjs = new BlushRegion[2];
                blushObjs[0] = new BlushRegion(rectF1, 0);
                blushObjs[1] = new BlushRegion(rectF2, 0);
                activity.stickerView.setBlushObjs(blushObjs);
                break;
        }
        // Runs for every decorType, including those without a case, which set no mode or regions
        // before this.
        activity.stickerView.setPoints(pointList);
    }
}
