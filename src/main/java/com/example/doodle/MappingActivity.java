/*
 * Runs a doodle screen where the user paints over a copy of the static preview bitmap, picks brush
 * styles, colors, sizes and material patterns, then saves the result to app-private storage.
 * onCreate chooses a layout by package-name checks and then calls findViews, initBitmaps,
 * setupSeekBars, initColorList, initThumbnails, initRecyclerViews and updateUndoRedoIcons in that
 * order, because each later step reads views or lists filled by an earlier one. onClick dispatches
 * on the tapped view's id: it switches MyView modes, moves actions between actionList and
 * undoneActionList, and toggles panels and tab highlights. Slider changes update both paintView
 * and circleView so the size preview matches the brush, and a Handler clears that preview after a
 * delay. Saving runs on a worker thread and hops back to the UI thread to close the screen with a
 * "finish_doodle_view" local broadcast.
 */
package com.example.doodle;

import app.editor.base.common.util.AppUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.helper.CommonUtils;
import com.example.doodle.DoodleAction;
import com.doodle.res.Anims;
import com.doodle.res.Colors;
import com.doodle.res.Drawables;
import com.doodle.res.Ids;
import com.doodle.res.Layouts;
import com.doodle.res.Strings;

import com.camera.function.main.loading.RotateLoading;
import app.toast.ToastUtil;
import com.doodle.gesture.views.GestureFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import app.common.AppUtil;

/**
 * 涂鸦主界面
 */
public class MappingActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * 预览的原图
     */
    public static Bitmap sharedBitmap;
    /**
     * Drawing surface. It owns the action and undone-action lists, the current mode, the glow
     * paints and the pattern bitmap, and most handlers below write straight into its public
     * fields.
     */
    public MyView paintView; // 自定义View
    /**
     * Size-preview view that mirrors paintView's brush radius, alpha and scale, so the indicator
     * circle shown while dragging matches the brush.
     */
    public CircleView circleView;

    /**
     * Registered as a click target in findViews, but no branch of onClick matches its id, so a tap
     * on it changes no state here.
     */
    public LinearLayout sideLayout;
    /**
     * Slider panel. openButton, showSeekbarPanel and the eraser branch all toggle its visibility.
     */
    public LinearLayout seekbarLayout;
    /**
     * Hardness slider row. It is made visible by the P1, BasePaint and non-material IvPaint paths
     * and hidden by every other style, the eraser and the material tab.
     */
    public LinearLayout paintHardLayout;
    /**
     * Handed to paintView in onCreate via setPaintGestureView after the views are found.
     */
    public GestureFrameLayout paintGestureLayout;

    /**
     * Palette list. It is visible only while the base-paint tab is active; the SCPaint branch
     * hides it and shows scRecycler instead.
     */
    public RecyclerView colorRecycler; // 颜色列表
    /**
     * Material thumbnail list. Its visibility is what IvPaint checks to choose between mode 7 and
     * mode 1.
     */
    public RecyclerView scRecycler; // 素材列表
    /**
     * Filled by initColorList. The same list reference is passed to RvColorBtnAdapter, so it must
     * be built before initRecyclerViews runs.
     */
    public List<Integer> colors;
    public RvColorBtnAdapter colorAdapter;

    /**
     * The undo and redo icons and tints are set only by updateUndoRedoIcons, which the undo and
     * redo branches call after changing the action lists.
     */
    public ImageView undoButton;
    public ImageView redoButton;
    /**
     * The paint and eraser buttons act as a pair: updateToolIcons marks paint as selected, and the
     * eraser branch reverses both tint and icon.
     */
    public ImageView paintButton;
    public ImageView eraserButton;
    /**
     * Besides toggling the slider panel, its GONE state is the flag showSeekbarPanel reads to know
     * the eraser collapsed the panel.
     */
    public ImageView openButton;

    /**
     * In onClick, p1 selects mode 1, p3 mode 3, p4 mode 4, p6 mode 6, and p5 and p7 both select
     * mode 5 with different pattern bitmaps.
     */
    public ImageView p1Button;
    public ImageView p3Button;
    public ImageView p4Button;
    public ImageView p5Button;
    public ImageView p6Button;
    public ImageView p7Button;

    /**
     * Highlight images behind the style buttons. Callers run hidePaintBackgrounds and then show
     * one of them, so at most one is visible after any style change.
     */
    public ImageView p1Background;
    public ImageView p3Background;
    public ImageView p4Background;
    public ImageView p5Background;
    public ImageView p6Background;
    public ImageView p7Background;

    public ImageView closeButton;
    public ImageView confirmButton;
    public ImageView backButton;

    // prime 标记
    public ImageView p3PrimeIcon;
    /**
     * The prime marks on p3 to p7 are shown only when requiresPurchase holds and neither purchase
     * preference flag is set. findViews decides this once per creation.
     */
    public ImageView p4PrimeIcon;
    public ImageView p5PrimeIcon;
    public ImageView p6PrimeIcon;
    public ImageView p7PrimeIcon;


    /**
     * Its progress is treated as the brush diameter; the listener halves it into a radius for both
     * preview views.
     */
    public SeekBar sizeSeekBar;
    /**
     * Its progress is passed unchanged as the paint alpha and mirrored into circleView and the
     * alpha field.
     */
    public SeekBar alphaSeekBar;
    /**
     * Its progress is inverted before use, so raising hardness lowers the softness passed to
     * paintView.
     */
    public SeekBar hardSeekBar;

    /**
     * Only basePaintTab and scPaintTab get click listeners. baseTextTab and scTextTab are only
     * switched between VISIBLE and INVISIBLE to mark which tab is active.
     */
    public TextView basePaintTab;
    public TextView baseTextTab;
    public TextView scPaintTab;
    public TextView scTextTab;

    /**
     * Hidden by the SCPaint branch and shown again by BasePaint, together with the palette list.
     */
    public HorizontalScrollView horizontalScroll;

    // 素材
    public RvSCImageAdapter scAdapter;
    /**
     * Drawable resource ids in display order. initThumbnails fills it and RvSCImageAdapter
     * receives the reference, so it must be filled first.
     */
    public List<Integer> thumbnails;

    /**
     * Shown and started on the UI thread before the save thread begins, and stopped from
     * runOnUiThread when that thread finishes.
     */
    public RotateLoading loadingView; // 保存过程中的loading view

    /**
     * Starts at full opacity (255) and is overwritten with the alpha slider's progress on every
     * change.
     */
    public int alpha = 255;  // 透明度值
    /**
     * Reapplied with setPaintColor whenever mode 1, 3, 4 or 6 is selected, so a color chosen
     * earlier carries over to those styles.
     */
    public int currentColor = Color.WHITE; // 当前画笔的颜色
    /**
     * Copied into paintView.paintMode right before applyPaintMode whenever mode 7 is entered from
     * IvPaint or SCPaint.
     */
    public int paintMode = 1;

    /**
     * Copied into circleView.scale on each size change and once in onCreate, so the preview circle
     * is drawn at this ratio.
     */
    public float scale = 1; // 比例

    public float initialScaleX;
    public float initialScaleY;

    public float strokeScale;

    /**
     * 延时隐藏画笔大小预览的handler
     */
    public Handler handler = new Handler() {
        // Ignores the message's what value: any delivered message hides both previews. It is sent
        // 1000 ms after a size or alpha slider is released, and once from onCreate.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A zero indicator radius makes both views drop the size preview. invalidate schedules
            // the redraw that shows the change.
            paintView.indicatorRadius = 0;
            paintView.invalidate();
            circleView.indicatorRadius = 0;
            circleView.invalidate();
        }
    };


    /**
     * Set true by the p3 to p7 style buttons and false by P1 and by an entitled confirm. On
     * confirm, true routes to the prime dialog instead of saving. IvPaint, BasePaint and SCPaint
     * leave it unchanged.
     */
    public boolean isSticker = false;
    /**
     * Shown code only clears it, in the confirm branch. It is then checked together with isSticker
     * to decide whether saving is blocked.
     */
    public boolean isLocked = false;


    /**
     * Static entry point that re-tints the tool icons of a given instance by delegating to
     * updateToolIcons.
     */
    public static void refreshAccentColors(MappingActivity mappingActivity) {
        mappingActivity.updateToolIcons();
    }


    /**
     * 展开按钮隐藏时，显示Seekbar面板和展开按钮
     */
    public final void showSeekbarPanel() {
        // openButton being GONE means the eraser branch collapsed the panel, so both are restored.
        // If openButton is visible, the panel is left as the user set it, collapsed or open.
        if (openButton.getVisibility() == View.GONE) {
            seekbarLayout.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
        }
    }


    public final void updateToolIcons() {
        // Picks the accent color through the package-name checks in a fixed order; the first match
        // wins, and any other package falls through to accent_color. The eraser is always tinted
        // white here.
        if (AppUtils.isVideoEditor(getPackageName())) {
            paintButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
            eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
        } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
            paintButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
            eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
        } else if (AppUtils.isPosterMaker(getPackageName())) {
            paintButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
            eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
        } else {
            paintButton.setColorFilter(getResources().getColor(Colors.accent_color));
            eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
        }

        // The icons are reset together with the tints, so after this call the paint tool always
        // appears selected, whatever the eraser branch set before.
        paintButton.setImageResource(Drawables.ic_doodle_paint_selected);
        eraserButton.setImageResource(Drawables.ic_doodle_eraser_normal);
    }


    /**
     * 设置画笔大小、透明度、硬度的Seekbar监听
     */
    public final void setupSeekBars() {
        // Size changes flow to paintView first (size, paint, indicator) and then to circleView, so
        // both draw the same radius.
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Everything sits in one try, so if an early call throws, the later preview
                // updates are skipped silently for that change.
                try {
                    // setPaintSize must come before updatePaint so the rebuilt paint uses the new
                    // size.
                    paintView.setPaintSize(progress);

                    paintView.updatePaint();
                    // Integer halving of the progress: a progress of 41 gives a radius of 20, and
                    // 40 gives 20 as well. The chained assignment keeps the indicator equal to the
                    // brush radius.
                    paintView.indicatorRadius = paintView.brushRadius = progress / 2;
                    paintView.updateIndicator();

                    // scale is pushed on every change, so circleView always draws with the
                    // activity's current ratio before refresh.
                    circleView.scale = scale;
                    circleView.brushRadius = progress / 2;
                    circleView.indicatorRadius = circleView.brushRadius;
                    circleView.refresh();

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the preview one second after release. Pending messages from earlier
                // releases are not removed, so each still fires on its own schedule; a new drag
                // re-sets the radius on every change.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        });


        this.alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Restoring indicatorRadius from brushRadius brings back a preview that the
                    // handler may have cleared to zero.
                    paintView.setPaintAlpha(progress);
                    paintView.indicatorRadius = paintView.brushRadius;

                    alpha = progress;
                    circleView.paintAlpha = progress;
                    // Guarded because circleView.paint may still be null before that view has
                    // built its paint; paintAlpha is stored either way.
                    if (circleView.paint != null) {
                        circleView.paint.setAlpha(progress);
                    }
                    circleView.indicatorRadius = circleView.brushRadius;
                    circleView.refresh();
                    alpha = progress;
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        });


        hardSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Inverts hardness into softness: a progress of 30 passes 70, and a progress
                    // of 100 passes 0.
                    paintView.setPaintSoftness(100 - progress);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // No delayed hide is posted here because this slider never sets an indicator radius.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * 隐藏所有风格装饰图块
     */
    public final void hidePaintBackgrounds() {
        // Clears all six highlights so the caller can then show exactly one, or none as the eraser
        // branch leaves it.
        p1Background.setVisibility(View.GONE);
        p3Background.setVisibility(View.GONE);
        p4Background.setVisibility(View.GONE);
        p5Background.setVisibility(View.GONE);
        p6Background.setVisibility(View.GONE);
        p7Background.setVisibility(View.GONE);
    }

    /**
     * List order is the on-screen palette order. The first entry is parsed directly; every later
     * one goes through CommonUtils.addColor into the same list.
     */
    public final void initColorList() {
        colors = new ArrayList<>();
        colors.add(Color.parseColor("#ffffff"));
        CommonUtils.addColor("#000000", colors);
        CommonUtils.addColor("#ff7a78", colors);
        CommonUtils.addColor("#ff4948", colors);
        CommonUtils.addColor("#ff0000", colors);
        CommonUtils.addColor("#d61011", colors);
        CommonUtils.addColor("#ac0f0f", colors);
        CommonUtils.addColor("#ff9d78", colors);
        CommonUtils.addColor("#ff7248", colors);
        CommonUtils.addColor("#fe6100", colors);
        CommonUtils.addColor("#e56a00", colors);
        CommonUtils.addColor("#d44c0b", colors);
        CommonUtils.addColor("#ff78ad", colors);
        CommonUtils.addColor("#ff489a", colors);
        CommonUtils.addColor("#ff0094", colors);
        CommonUtils.addColor("#ed0260", colors);
        CommonUtils.addColor("#cc1060", colors);
        CommonUtils.addColor("#ffea78", colors);
        CommonUtils.addColor("#ffdd6c", colors);
        CommonUtils.addColor("#ffee00", colors);
        CommonUtils.addColor("#ead921", colors);
        CommonUtils.addColor("#ace77d", colors);
        CommonUtils.addColor("#88ff6c", colors);
        CommonUtils.addColor("#23ff00", colors);
        CommonUtils.addColor("#92ff16", colors);
        CommonUtils.addColor("#3cc747", colors);
        CommonUtils.addColor("#5ff8fb", colors);
        CommonUtils.addColor("#2ce6fc", colors);
        CommonUtils.addColor("#03ffe6", colors);
        CommonUtils.addColor("#86f3e0", colors);
        CommonUtils.addColor("#02add7", colors);
        CommonUtils.addColor("#6aa4f9", colors);
        CommonUtils.addColor("#7387ff", colors);
        CommonUtils.addColor("#001dff", colors);
        CommonUtils.addColor("#3664fb", colors);
        CommonUtils.addColor("#432efa", colors);
        CommonUtils.addColor("#9e70f7", colors);
        CommonUtils.addColor("#b773ff", colors);
        CommonUtils.addColor("#8900fa", colors);
        CommonUtils.addColor("#ce14ff", colors);
        CommonUtils.addColor("#ffe3ef", colors);
        CommonUtils.addColor("#e6d3d7", colors);
        CommonUtils.addColor("#e4c5cf", colors);
        CommonUtils.addColor("#ffcbdf", colors);
        CommonUtils.addColor("#ffa3c3", colors);
        CommonUtils.addColor("#ffe3e2", colors);
        CommonUtils.addColor("#e7d5d1", colors);
        CommonUtils.addColor("#f6b8b4", colors);
        CommonUtils.addColor("#ffa7a3", colors);
        CommonUtils.addColor("#ffe9da", colors);
        CommonUtils.addColor("#faead3", colors);
        CommonUtils.addColor("#e0b79e", colors);
        CommonUtils.addColor("#ecae93", colors);
        CommonUtils.addColor("#ffcca2", colors);
        CommonUtils.addColor("#fffee4", colors);
        CommonUtils.addColor("#e0dec5", colors);
        CommonUtils.addColor("#e5e1a4", colors);
        CommonUtils.addColor("#e3ffda", colors);
        CommonUtils.addColor("#c9d4c0", colors);
        CommonUtils.addColor("#a5ccae", colors);
        CommonUtils.addColor("#bdffa2", colors);
        CommonUtils.addColor("#e0fdff", colors);
        CommonUtils.addColor("#bfd7d7", colors);
        CommonUtils.addColor("#aad1d1", colors);
        CommonUtils.addColor("#80dbd8", colors);
        CommonUtils.addColor("#a9f8ff", colors);
        CommonUtils.addColor("#e6e9ff", colors);
        CommonUtils.addColor("#c1c5d5", colors);
        CommonUtils.addColor("#b1bed5", colors);
        CommonUtils.addColor("#99afe3", colors);
        CommonUtils.addColor("#a9d5ff", colors);
        CommonUtils.addColor("#f3e3ff", colors);
        CommonUtils.addColor("#d4c0d4", colors);
        CommonUtils.addColor("#b49ccc", colors);
        CommonUtils.addColor("#bd99e3", colors);
        CommonUtils.addColor("#cea9ff", colors);
        CommonUtils.addColor("#bd605f", colors);
        CommonUtils.addColor("#a53d3c", colors);
        CommonUtils.addColor("#7f2c2c", colors);
        CommonUtils.addColor("#682f2e", colors);
        CommonUtils.addColor("#690b0b", colors);
        CommonUtils.addColor("#c07453", colors);
        CommonUtils.addColor("#a45e3c", colors);
        CommonUtils.addColor("#8b523f", colors);
        CommonUtils.addColor("#5f361f", colors);
        CommonUtils.addColor("#4c2512", colors);
        CommonUtils.addColor("#bd607e", colors);
        CommonUtils.addColor("#a53d71", colors);
        CommonUtils.addColor("#7f2b61", colors);
        CommonUtils.addColor("#672047", colors);
        CommonUtils.addColor("#690b4e", colors);
        CommonUtils.addColor("#e9d52f", colors);
        CommonUtils.addColor("#9d9137", colors);
        CommonUtils.addColor("#645125", colors);
        CommonUtils.addColor("#3e2f14", colors);
        CommonUtils.addColor("#61b253", colors);
        CommonUtils.addColor("#558f34", colors);
        CommonUtils.addColor("#256e21", colors);
        CommonUtils.addColor("#21552c", colors);
        CommonUtils.addColor("#21381a", colors);
        CommonUtils.addColor("#48a6b2", colors);
        CommonUtils.addColor("#349089", colors);
        CommonUtils.addColor("#2d6877", colors);
        CommonUtils.addColor("#225352", colors);
        CommonUtils.addColor("#133947", colors);
        CommonUtils.addColor("#4961ad", colors);
        CommonUtils.addColor("#2a5989", colors);
        CommonUtils.addColor("#3b4f77", colors);
        CommonUtils.addColor("#0a1866", colors);
        CommonUtils.addColor("#000a49", colors);
        CommonUtils.addColor("#a56ccd", colors);
        CommonUtils.addColor("#743998", colors);
        CommonUtils.addColor("#673273", colors);
        CommonUtils.addColor("#542086", colors);
        CommonUtils.addColor("#440071", colors);
        CommonUtils.addColor("#ececec", colors);
        CommonUtils.addColor("#959595", colors);
        CommonUtils.addColor("#484848", colors);
    }

    /**
     * 初始化颜色和素材列表，以及给其设置监听、LayoutManager和Adapter
     */
    public final void initRecyclerViews() {

        // 初始化颜色列表
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this);
        // Both lists scroll sideways; each gets its own LinearLayoutManager, because a layout
        // manager cannot be shared between RecyclerViews.
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.colorRecycler.setLayoutManager(colorLayoutManager);
        this.colorAdapter = new RvColorBtnAdapter(this, this.colors);
        // Keeps up to 500 off-screen palette item views cached, so scrolling back reuses them
        // instead of rebinding.
        this.colorRecycler.setItemViewCacheSize(500);
        this.colorRecycler.setAdapter(this.colorAdapter);

        // Listeners are attached in a post, after the first layout pass. The empty anonymous
        // bodies compile only because these listener interfaces declare no abstract methods.
        this.colorRecycler.post(new Runnable() {
            @Override
            public void run() {
                colorAdapter.setOnRecyclerItemClickListener(new RvColorBtnAdapter.ColorItemClickListener() {
                });
            }
        });

        // 初始化素材列表
        LinearLayoutManager scLayoutManager = new LinearLayoutManager(this);
        scLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.scRecycler.setLayoutManager(scLayoutManager);
        // Receives the thumbnails list reference, so initThumbnails must have filled it already.
        this.scAdapter = new RvSCImageAdapter(this, this.thumbnails);
        this.scRecycler.setAdapter(this.scAdapter);

        scRecycler.post(new Runnable() {
            @Override
            public void run() {
                scAdapter.setOnRecyclerItemClickListener(new RvSCImageAdapter.SCImageItemClickListener() {
                });
            }
        });
    }

    /**
     * Resource ids of the material thumbnails, in the order they appear in scRecycler.
     */
    public final void initThumbnails() {
        thumbnails = new ArrayList<>();

        thumbnails.add(Drawables.thumbnail_1);
        thumbnails.add(Drawables.thumbnail_2);
        thumbnails.add(Drawables.thumbnail_3);
        thumbnails.add(Drawables.thumbnail_4);
        thumbnails.add(Drawables.thumbnail_5);
        thumbnails.add(Drawables.thumbnail_6);
        thumbnails.add(Drawables.thumbnail_7);
        thumbnails.add(Drawables.thumbnail_8);
        thumbnails.add(Drawables.thumbnail_9);
        thumbnails.add(Drawables.thumbnail_10);
        thumbnails.add(Drawables.thumbnail_11);
        thumbnails.add(Drawables.thumbnail_12);
        thumbnails.add(Drawables.thumbnail_13);
        thumbnails.add(Drawables.thumbnail_14);
        thumbnails.add(Drawables.thumbnail_15);
        thumbnails.add(Drawables.thumbnail_16);
        thumbnails.add(Drawables.thumbnail_17);
        thumbnails.add(Drawables.thumbnail_18);
        thumbnails.add(Drawables.thumbnail_19);
        thumbnails.add(Drawables.thumbnail_20);
        thumbnails.add(Drawables.thumbnail_21);
        thumbnails.add(Drawables.thumbnail_22);
        thumbnails.add(Drawables.thumbnail_23);
        thumbnails.add(Drawables.thumbnail_24);
    }


    /**
     * 根据undo动作和redo动作集合数决定undo按钮和redo按钮的图标颜色
     */
    public void updateUndoRedoIcons() {
        // Covers all four combinations of canUndo and canRedo. Each side gets the package accent
        // tint and active icon when its list has entries, and white with the inactive icon
        // otherwise.
        if (paintView.canUndo() && paintView.canRedo()) {
            if (AppUtils.isVideoEditor(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
            } else {
                this.undoButton.setColorFilter(getResources().getColor(Colors.accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.accent_color));
            }
            this.undoButton.setImageResource(Drawables.doodle_undo_active);
            this.redoButton.setImageResource(Drawables.doodle_redo_active);
        } else if (paintView.canUndo() && paintView.canRedo() == false) { // 可以撤销，但没有可以重做的动作
            if (AppUtils.isVideoEditor(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else {
                this.undoButton.setColorFilter(getResources().getColor(Colors.accent_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            }
            this.undoButton.setImageResource(Drawables.doodle_undo_active);
            this.redoButton.setImageResource(Drawables.doodle_redo_inactive);
        } else if (paintView.canRedo() && paintView.canUndo() == false) {  // 可以重做，但没有可以撤销的动作
            // In this branch the icons are set before the tints, which is the reverse of the two
            // branches above; the resulting state is the same.
            this.undoButton.setImageResource(Drawables.doodle_undo_inactive);
            this.redoButton.setImageResource(Drawables.doodle_redo_active);
            if (AppUtils.isVideoEditor(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                this.undoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
            } else {
                this.undoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
                this.redoButton.setColorFilter(getResources().getColor(Colors.accent_color));
            }
        } else if (paintView.canRedo() == false && paintView.canUndo() == false) {
            this.undoButton.setImageResource(Drawables.doodle_undo_inactive);
            this.redoButton.setImageResource(Drawables.doodle_redo_inactive);
            this.undoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            this.redoButton.setColorFilter(getResources().getColor(Colors.white_text_color));
        }
    }

    /**
     * 从布局文件中读取所有View
     */
    public final void findViews() {
        // Every id must exist in the chosen layout. A missing view leaves a null field that throws
        // at the setOnClickListener calls below, and onCreate's catch then finishes the screen
        // with an error toast.
        this.paintView = (MyView) findViewById(Ids.MyView);
        this.circleView = (CircleView) findViewById(Ids.circleView);
        this.p1Button = (ImageView) findViewById(Ids.P1Btn);
        this.p3Button = (ImageView) findViewById(Ids.P3Btn);
        this.p4Button = (ImageView) findViewById(Ids.P4Btn);
        this.p5Button = (ImageView) findViewById(Ids.P5Btn);
        this.p6Button = (ImageView) findViewById(Ids.P6Btn);
        this.p7Button = (ImageView) findViewById(Ids.P7Btn);
        this.p1Background = (ImageView) findViewById(Ids.P1BtnBG);
        this.p3Background = (ImageView) findViewById(Ids.P3BtnBG);
        this.p4Background = (ImageView) findViewById(Ids.P4BtnBG);
        this.p5Background = (ImageView) findViewById(Ids.P5BtnBG);
        this.p6Background = (ImageView) findViewById(Ids.P6BtnBG);
        this.p7Background = (ImageView) findViewById(Ids.P7BtnBG);
        this.p3PrimeIcon = (ImageView) findViewById(Ids.P3Btn_prime_icon);
        this.p4PrimeIcon = (ImageView) findViewById(Ids.P4Btn_prime_icon);
        this.p5PrimeIcon = (ImageView) findViewById(Ids.P5Btn_prime_icon);
        this.p6PrimeIcon = (ImageView) findViewById(Ids.P6Btn_prime_icon);
        this.p7PrimeIcon = (ImageView) findViewById(Ids.P7Btn_prime_icon);
        this.colorRecycler = (RecyclerView) findViewById(Ids.RvColorBtn);
        this.closeButton = (ImageView) findViewById(Ids.ic_close);
        this.confirmButton = (ImageView) findViewById(Ids.ic_confirm);
        this.backButton = (ImageView) findViewById(Ids.back_btn);
        this.sizeSeekBar = (SeekBar) findViewById(Ids.SeekbarPaintSize);
        this.alphaSeekBar = (SeekBar) findViewById(Ids.SeekbarPaintAlpha);
        this.hardSeekBar = (SeekBar) findViewById(Ids.SeekbarPaintHard);
        this.seekbarLayout = (LinearLayout) findViewById(Ids.SeekbarL);
        this.paintHardLayout = (LinearLayout) findViewById(Ids.PaintHardLL);
        this.sideLayout = (LinearLayout) findViewById(Ids.sideLL);
        this.paintGestureLayout = (GestureFrameLayout) findViewById(Ids.myViewL);
        this.undoButton = (ImageView) findViewById(Ids.IvUndo);
        this.redoButton = (ImageView) findViewById(Ids.IvRedo);
        this.paintButton = (ImageView) findViewById(Ids.IvPaint);
        this.eraserButton = (ImageView) findViewById(Ids.IvEraser);
        this.openButton = (ImageView) findViewById(Ids.IvOpen);
        this.basePaintTab = (TextView) findViewById(Ids.BasePaint);
        this.baseTextTab = (TextView) findViewById(Ids.BaseText);
        this.scPaintTab = (TextView) findViewById(Ids.SCPaint);
        this.scTextTab = (TextView) findViewById(Ids.SCText);
        this.horizontalScroll = (HorizontalScrollView) findViewById(Ids.HSL1);
        this.scRecycler = (RecyclerView) findViewById(Ids.RvSC);
        this.loadingView = (RotateLoading) findViewById(Ids.loading_view);


        // The activity is the single click listener for all these views, so onClick must handle
        // each id; any id without a branch is ignored.
        this.p1Button.setOnClickListener(this);
        this.p3Button.setOnClickListener(this);
        this.p4Button.setOnClickListener(this);
        this.p5Button.setOnClickListener(this);
        this.p6Button.setOnClickListener(this);
        this.p7Button.setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        this.paintButton.setOnClickListener(this);
        this.eraserButton.setOnClickListener(this);
        this.openButton.setOnClickListener(this);
        this.basePaintTab.setOnClickListener(this);
        this.scPaintTab.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);


        this.closeButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);

        this.sideLayout.setOnClickListener(this);

        // Initial tinting mirrors updateToolIcons but adds the basePaintTab text color. A
        // usesCyanTabColor branch exists only here and in the tab branches, and its tool tint
        // falls back to accent_color.
        if (AppUtils.isVideoEditor(getPackageName())) {
            this.paintButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
            this.eraserButton.setColorFilter(getResources().getColor(Colors.text_color_white));
            this.basePaintTab.setTextColor(Color.parseColor("#3d89fb"));
        } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
            this.paintButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
            this.eraserButton.setColorFilter(getResources().getColor(Colors.text_color_white));
            this.basePaintTab.setTextColor(Color.parseColor("#55BEB0"));
        } else if (AppUtils.isPosterMaker(getPackageName())) {
            this.paintButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
            this.eraserButton.setColorFilter(getResources().getColor(Colors.text_color_white));
            this.basePaintTab.setTextColor(Color.parseColor("#1359F1"));
        } else if (AppUtils.usesCyanTabColor(getPackageName())) {
            this.paintButton.setColorFilter(getResources().getColor(Colors.accent_color));
            this.eraserButton.setColorFilter(getResources().getColor(Colors.text_color_white));
            this.basePaintTab.setTextColor(Color.parseColor("#67efff"));
        } else {
            this.paintButton.setColorFilter(getResources().getColor(Colors.accent_color));
            this.eraserButton.setColorFilter(getResources().getColor(Colors.text_color_white));
            this.basePaintTab.setTextColor(Color.parseColor("#f7b935"));
        }

        // Entitlement is read from two default-preference flags. Because findViews runs only from
        // onCreate, a purchase made while the screen is open does not hide the marks until the
        // screen is created again.
        if (AppUtils.requiresPurchase(getPackageName())) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_sub_success", false) ||
                    PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_pay_success", false)) {
                this.p3PrimeIcon.setVisibility(View.GONE);
                this.p4PrimeIcon.setVisibility(View.GONE);
                this.p5PrimeIcon.setVisibility(View.GONE);
                this.p6PrimeIcon.setVisibility(View.GONE);
                this.p7PrimeIcon.setVisibility(View.GONE);
            } else {
                this.p3PrimeIcon.setVisibility(View.VISIBLE);
                this.p4PrimeIcon.setVisibility(View.VISIBLE);
                this.p5PrimeIcon.setVisibility(View.VISIBLE);
                this.p6PrimeIcon.setVisibility(View.VISIBLE);
                this.p7PrimeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            this.p3PrimeIcon.setVisibility(View.GONE);
            this.p4PrimeIcon.setVisibility(View.GONE);
            this.p5PrimeIcon.setVisibility(View.GONE);
            this.p6PrimeIcon.setVisibility(View.GONE);
            this.p7PrimeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 给全局变量 paintView 和 circleView 预设位图
     */
    public final void initBitmaps() {
        // Both views get their own mutable copy of sharedBitmap, so strokes never alter the static
        // source and the two views never share pixels. A null source leaves originalBitmap unset.
        this.paintView.setBackgroundColor(Color.parseColor("#000000"));
        Bitmap paintSource = sharedBitmap;
        if (paintSource != null) {
            this.paintView.originalBitmap = paintSource.copy(paintSource.getConfig(), true);
        }
        // The static field is read again rather than reusing paintSource; both reads see the same
        // reference on the UI thread.
        Bitmap circleSource = sharedBitmap;
        if (circleSource != null) {
            this.circleView.originalBitmap = circleSource.copy(circleSource.getConfig(), true);
        }
    }

    /**
     * 按钮点击事件
     *
     * @param btn 按钮view
     */
    @Override
    public void onClick(View btn) {
        // Dispatch compares against the id stored here; a few branches call btn.getId() again,
        // which returns the same value.
        int id = btn.getId();
        // Mode 3 takes the current color, hides the hardness row, resets the tool icons to paint,
        // reopens the panel if the eraser collapsed it, and highlights only p3.
        if (id == Ids.P3Btn) {
            isSticker = true;
            paintView.setMode(3);
            paintView.setPaintColor(currentColor);
            paintHardLayout.setVisibility(View.GONE);
            updateToolIcons();
            showSeekbarPanel();
            hidePaintBackgrounds();
            p3Background.setVisibility(View.VISIBLE);
        } else if (btn.getId() == Ids.IvUndo) {
            // Moves the newest action to undoneActionList. Example: [A, B(type 4), C] moves C and
            // then B, giving undone [C, B] and leaving [A]. With [W, X, Y(type 62), Z], Z moves, Y
            // is then on top with type 62, so Y and X move too, giving undone [Z, Y, X] and
            // leaving [W].
            MyView view = this.paintView;
            List<DoodleAction> actions = view.actionList;
            if (actions != null && actions.size() >= 1) {
                DoodleAction last = view.actionList.get(view.actionList.size() - 1);
                if (view.actionList.size() >= 2) {
                    DoodleAction previous = view.actionList.get(view.actionList.size() - 2);
                    view.undoneActionList.add(last);
                    view.actionList.remove(view.actionList.size() - 1);
                    // 类型为4的动作和它前面的动作一起撤销
                    if (previous.actionType == 4) {
                        view.undoneActionList.add(previous);
                        view.actionList.remove(view.actionList.size() - 1);
                    }
                    if (view.actionList.size() >= 2) {
                        DoodleAction top = view.actionList.get(view.actionList.size() - 1);
                        DoodleAction belowTop = view.actionList.get(view.actionList.size() - 2);
                        // 类型为62的动作连同下面一个动作一起撤销
                        if (top.actionType == 62) {
                            view.undoneActionList.add(top);
                            view.actionList.remove(view.actionList.size() - 1);
                            view.undoneActionList.add(belowTop);
                            view.actionList.remove(view.actionList.size() - 1);
                        }
                    }
                } else {
                    view.undoneActionList.add(last);
                    view.actionList.remove(view.actionList.size() - 1);
                }
                // The canvas is rebuilt from the remaining actions rather than erasing one stroke,
                // so the removed actions simply stop being drawn.
                view.redrawActions();
                view.refresh();
            }
            // Runs even when the list was empty or null and nothing moved, so the icons always
            // reflect the current lists.
            updateUndoRedoIcons();

        } else if (id == Ids.P4Btn) {
            isSticker = true;
            this.paintView.setMode(4);
            this.paintView.setPaintColor(this.currentColor);
            this.paintHardLayout.setVisibility(View.GONE);
            updateToolIcons();
            showSeekbarPanel();
            hidePaintBackgrounds();
            this.p4Background.setVisibility(View.VISIBLE);
        } else if (id == Ids.IvRedo) {
            // Mirrors undo from the top of undoneActionList. Example: undone [C, B(type 4)]
            // restores B and then C, giving [A, B, C]. With undone [Z, Y(type 62), X], X returns,
            // next is Y with type 62, so Y and then Z return, giving [W, X, Y, Z].
            MyView view = this.paintView;
            List<DoodleAction> undone = view.undoneActionList;
            if (undone != null && !undone.isEmpty()) {
                DoodleAction last = view.undoneActionList.get(view.undoneActionList.size() - 1);
                if (view.undoneActionList.size() >= 2) {
                    view.actionList.add(last);
                    view.undoneActionList.remove(view.undoneActionList.size() - 1);
                    // next is read after last is removed, so it is the action that undo pushed
                    // just before last; for a pair undone by the type-4 rule, that is its partner.
                    DoodleAction next = view.undoneActionList.get(view.undoneActionList.size() - 1);
                    // 与撤销时的关联动作对应，一起重做
                    if (last.actionType == 4) {
                        view.actionList.add(next);
                        view.undoneActionList.remove(view.undoneActionList.size() - 1);
                    }
                    if (view.undoneActionList.size() >= 2) {
                        // afterNext is taken from the second slot from the top before anything
                        // moves, so it is the action that follows next back onto actionList.
                        DoodleAction afterNext = view.undoneActionList.get(view.undoneActionList.size() - 2);
                        if (next.actionType == 62) {
                            view.actionList.add(next);
                            view.undoneActionList.remove(view.undoneActionList.size() - 1);
                            view.actionList.add(afterNext);
                            view.undoneActionList.remove(view.undoneActionList.size() - 1);
                        }
                    }
                } else {
                    view.actionList.add(last);
                    view.undoneActionList.remove(view.undoneActionList.size() - 1);
                }
                // Rebuilds from the grown actionList, as in undo, before refreshing.
                view.redrawActions();
                view.refresh();
            }
            this.updateUndoRedoIcons();

        } else if (id == Ids.P6Btn) {
            // Mode 6 sizes three stroke widths from paintSize in three bands.
            isSticker = true;
            this.paintView.setMode(6);
            this.paintView.setPaintColor(this.currentColor);
            this.paintHardLayout.setVisibility(View.GONE);
            // Bands: below 70 adds 20 (outer) and 5 (inner), 70 to 140 inclusive adds 50 and 10,
            // and above 140 adds 80 and 20, each on top of paintSize/5. At the initial size 40
            // this gives outer 28, inner 13 and core 8; at 100 it gives 70, 30 and 20.
            if (70 <= this.paintView.paintSize && this.paintView.paintSize <= 140) {
                this.paintView.outerGlowPaint.setStrokeWidth((this.paintView.paintSize) / 5 + 50);
                this.paintView.innerGlowPaint.setStrokeWidth((this.paintView.paintSize) / 5 + 10);
            }
            if (this.paintView.paintSize < 70) {
                this.paintView.outerGlowPaint.setStrokeWidth((this.paintView.paintSize) / 5 + 20);
                this.paintView.innerGlowPaint.setStrokeWidth((this.paintView.paintSize) / 5 + 5);
            }
            if (this.paintView.paintSize > 140) {
                this.paintView.outerGlowPaint.setStrokeWidth((this.paintView.paintSize) / 5 + 80);
                this.paintView.innerGlowPaint.setStrokeWidth((this.paintView.paintSize) / 5 + 20);
            }
            // The core width is the plain fifth of the size, so it is always the thinnest of the
            // three widths in every band.
            this.paintView.corePaint.setStrokeWidth((this.paintView.paintSize) / 5);

            updateToolIcons();
            showSeekbarPanel();
            hidePaintBackgrounds();
            this.p6Background.setVisibility(View.VISIBLE);

        } else if (id == Ids.P5Btn) {
            // Loads the first pattern and scales it to the original image's size, so pattern
            // pixels line up one to one with the canvas.
            isSticker = true;
            MyView view = this.paintView;
            try {
                // 图案缩放到原图大小
                view.patternBitmap = BitmapFactory.decodeResource(view.getResources(), Drawables.pattern_1);
                // The decoded resource is copied into a mutable ARGB_8888 bitmap before scaling.
                view.patternBitmap = view.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                view.patternBitmap = Bitmap.createScaledBitmap(view.patternBitmap, view.originalBitmap.getWidth(),
                        view.originalBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            // P5 and P7 share mode 5; only the pattern bitmap loaded above differs.
            this.paintView.setMode(5);
            paintHardLayout.setVisibility(View.GONE);
            updateToolIcons();
            showSeekbarPanel();
            hidePaintBackgrounds();
            p5Background.setVisibility(View.VISIBLE);
        } else if (id == Ids.P7Btn) {
            // Same steps as P5, but with the second pattern resource.
            isSticker = true;
            MyView view = this.paintView;
            try {
                // 图案缩放到原图大小
                view.patternBitmap = BitmapFactory.decodeResource(view.getResources(), Drawables.pattern_2);
                view.patternBitmap = view.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
                view.patternBitmap = Bitmap.createScaledBitmap(view.patternBitmap, view.originalBitmap.getWidth(),
                        view.originalBitmap.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            this.paintView.setMode(5);
            this.paintHardLayout.setVisibility(View.GONE);
            this.updateToolIcons();
            this.showSeekbarPanel();
            this.hidePaintBackgrounds();
            this.p7Background.setVisibility(View.VISIBLE);
        } else if (btn.getId() == Ids.IvOpen) { // 折叠展开按钮
            // The arrow icon tracks the panel: down while the panel is shown and up while it is
            // collapsed.
            if (seekbarLayout.getVisibility() == View.GONE) {
                this.openButton.setImageResource(Drawables.ic_doodle_down);
                this.seekbarLayout.setVisibility(View.VISIBLE);
            } else {
                this.openButton.setImageResource(Drawables.ic_doodle_up);
                this.seekbarLayout.setVisibility(View.GONE);
            }
        } else if (id == Ids.IvPaint) {
            this.updateToolIcons();
            this.showSeekbarPanel();
            // While the material list is showing, the paint tool means mode 7 with the saved
            // paintMode; otherwise it falls back to the plain color brush, mode 1, with the
            // hardness row.
            if (scRecycler.getVisibility() == View.VISIBLE) {
                this.paintView.setMode(7);
                this.paintView.paintMode = this.paintMode;
                this.paintView.applyPaintMode();
            } else {
                this.paintView.setMode(1);
                paintView.setPaintColor(currentColor);
                paintHardLayout.setVisibility(View.VISIBLE);
                showSeekbarPanel();
                hidePaintBackgrounds();
                p1Background.setVisibility(View.VISIBLE);
            }
            // Re-syncs the arrow icon with the panel state, because showSeekbarPanel may have just
            // reopened the panel.
            if (this.seekbarLayout.getVisibility() == View.GONE) {
                this.openButton.setImageResource(Drawables.ic_doodle_up);
            } else {
                this.openButton.setImageResource(Drawables.ic_doodle_down);
            }
        } else if (id == Ids.P1Btn) {
            // P1 is the only style button that clears isSticker, so after it a confirm can save
            // without the prime dialog.
            isSticker = false;
            this.updateToolIcons();
            this.paintView.setMode(1);
            this.paintView.setPaintColor(this.currentColor);
            this.paintHardLayout.setVisibility(View.VISIBLE);
            this.showSeekbarPanel();
            this.hidePaintBackgrounds();
            this.p1Background.setVisibility(View.VISIBLE);

        } else if (id == Ids.IvEraser) {
            // The eraser takes the accent tint and the paint tool turns white, the reverse of
            // updateToolIcons.
            if (AppUtils.isVideoEditor(getPackageName())) {
                this.eraserButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
                this.paintButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                this.eraserButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
                this.paintButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                this.eraserButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
                this.paintButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else {
                this.eraserButton.setColorFilter(getResources().getColor(Colors.accent_color));
                this.paintButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            }
            this.eraserButton.setImageResource(Drawables.ic_doodle_eraser_selected);
            this.paintButton.setImageResource(Drawables.ic_doodle_paint_normal);
            // Collapses the panel and hides openButton together. That pairing is what
            // showSeekbarPanel later detects to restore both.
            if (this.openButton.getVisibility() == View.VISIBLE) {
                this.seekbarLayout.setVisibility(View.GONE);
                this.openButton.setVisibility(View.GONE);
            }
            // Mode 2 with no style highlighted; the hardness row is hidden as well.
            this.paintView.setMode(2);
            this.paintHardLayout.setVisibility(View.GONE);
            this.hidePaintBackgrounds();
        } else if (id == Ids.BasePaint) {
            // The base tab shows the palette, hides the materials and resets to the plain brush
            // with the current color, so leaving the material tab always ends mode 7.
            this.horizontalScroll.setVisibility(View.VISIBLE);
            this.paintHardLayout.setVisibility(View.VISIBLE);
            this.colorRecycler.setVisibility(View.VISIBLE);
            this.scRecycler.setVisibility(View.GONE);
            if (AppUtils.isVideoEditor(getPackageName())) {
                this.basePaintTab.setTextColor(Color.parseColor("#3d89fb"));
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                this.basePaintTab.setTextColor(Color.parseColor("#55BEB0"));
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                this.basePaintTab.setTextColor(Color.parseColor("#1359F1"));
            } else if (AppUtils.usesCyanTabColor(getPackageName())) {
                this.basePaintTab.setTextColor(Color.parseColor("#67efff"));
            } else {
                this.basePaintTab.setTextColor(Color.parseColor("#f7b935"));
            }
            // The two text tabs swap: the base marker becomes visible, the material marker
            // invisible, and the material tab's text turns white.
            this.baseTextTab.setVisibility(View.VISIBLE);
            this.scPaintTab.setTextColor(Color.WHITE);
            this.scTextTab.setVisibility(View.INVISIBLE);
            this.showSeekbarPanel();

            // Same tint choice as updateToolIcons, written out inline, followed by the selected
            // paint and normal eraser icons.
            if (AppUtils.isVideoEditor(getPackageName())) {
                this.paintButton.setColorFilter(getResources().getColor(Colors.video_accent_color));
                this.eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                this.paintButton.setColorFilter(getResources().getColor(Colors.nice_video_accent_color));
                this.eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                this.paintButton.setColorFilter(getResources().getColor(Colors.poster_maker_accent_color));
                this.eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            } else {
                this.paintButton.setColorFilter(getResources().getColor(Colors.accent_color));
                this.eraserButton.setColorFilter(getResources().getColor(Colors.white_text_color));
            }
            this.paintButton.setImageResource(Drawables.ic_doodle_paint_selected);
            this.eraserButton.setImageResource(Drawables.ic_doodle_eraser_normal);
            this.paintView.setMode(1);
            this.paintView.setPaintColor(this.currentColor);
            this.hidePaintBackgrounds();
            this.p1Background.setVisibility(View.VISIBLE);

        } else if (id == Ids.SCPaint) {
            // The material tab hides the palette and hardness row, highlights its own label with
            // the package color, and enters mode 7 using paintMode.
            this.horizontalScroll.setVisibility(View.GONE);
            this.paintHardLayout.setVisibility(View.GONE);
            this.colorRecycler.setVisibility(View.GONE);
            this.scRecycler.setVisibility(View.VISIBLE);
            if (AppUtils.isVideoEditor(getPackageName())) {
                this.scPaintTab.setTextColor(Color.parseColor("#3d89fb"));
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                this.scPaintTab.setTextColor(Color.parseColor("#55BEB0"));
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                this.scPaintTab.setTextColor(Color.parseColor("#1359F1"));
            } else if (AppUtils.usesCyanTabColor(getPackageName())) {
                this.scPaintTab.setTextColor(Color.parseColor("#67efff"));
            } else {
                this.scPaintTab.setTextColor(Color.parseColor("#f7b935"));
            }
            this.scTextTab.setVisibility(View.VISIBLE);
            this.basePaintTab.setTextColor(Color.WHITE);
            this.baseTextTab.setVisibility(View.INVISIBLE);
            this.updateToolIcons();
            this.showSeekbarPanel();
            this.paintView.setMode(7);
            this.paintView.paintMode = this.paintMode;
            this.paintView.applyPaintMode();


            // 叉退出
        } else if (id == Ids.ic_close) {
            // The broadcast tells other listeners the doodle flow is ending. finish and a zero
            // enter animation play only the exit animation.
            this.closeButton.setImageResource(Drawables.btn_exit);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_doodle_view"));
            this.finish();
            this.overridePendingTransition(0, Anims.doodle_out);

            // back退出
        } else if (id == Ids.back_btn) {
            // Same exit as the close button, minus the icon change.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_doodle_view"));
            this.finish();
            this.overridePendingTransition(0, Anims.doodle_out);
        } else if (id == Ids.ic_confirm) {
            // When purchase is required, a subscription, a payment or the one-time
            // watch_ad_success flag unlocks saving. The ad flag is reset here, so one rewarded
            // view covers one save.
            if (AppUtils.requiresPurchase(getPackageName())) {
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_sub_success", false) ||
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_pay_success", false) ||
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("watch_ad_success", false)) {
                    isSticker = false;
                    isLocked = false;
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("watch_ad_success", false).apply();
                }
            } else {
                isSticker = false;
                isLocked = false;
            }
            // Without entitlement, isSticker and isLocked keep their values, and either one blocks
            // saving: the dialog gets the current result bitmap and the screen stays open.
            if (isSticker || isLocked) {
                AppUtils.showPrimeDialog(this, this.paintView.getResultBitmap());
                return;
            }
            this.confirmButton.setImageResource(Drawables.btn_commit);
            try {
                // The loading view is started on the UI thread before the worker starts, so it is
                // visible during the encode.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                // Encoding and file writes run off the UI thread; all view changes afterwards go
                // through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts true, so a null result bitmap skips the write yet still counts as
                        // saved and closes the screen without updating the stored path.
                        boolean written = true;
                        try {
                            final Bitmap resultBmp = paintView.getResultBitmap();
                            if (resultBmp != null) {
                                // The two video package checks write PNG; every other package
                                // writes JPEG. The file name is fixed, so each save overwrites the
                                // previous one.
                                if (AppUtils.isVideoEditor(getPackageName()) || AppUtils.isNiceVideoEditor(getPackageName())) {
                                    File file = new File(getFilesDir(), "doodle.png");
                                    try (FileOutputStream fos = new FileOutputStream(file)) {
                                        // compress returning false is turned into an IOException
                                        // so the catch below marks the save as failed.
                                        if (!resultBmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                            throw new IOException("cannot encode " + file);
                                        }
                                        // The path is stored only after a successful encode, under
                                        // the key the next screen reads. apply writes it
                                        // asynchronously.
                                        PreferenceManager.getDefaultSharedPreferences(MappingActivity.this).edit()
                                                .putString("doodle_result_file_path", file.getAbsolutePath()).apply();
                                        fos.flush();
                                    }
                                } else {
                                    File file = new File(getFilesDir(), "doodle.jpg");
                                    try (FileOutputStream fos = new FileOutputStream(file)) {
                                        if (!resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                            throw new IOException("cannot encode " + file);
                                        }
                                        PreferenceManager.getDefaultSharedPreferences(MappingActivity.this).edit()
                                                .putString("doodle_result_file_path", file.getAbsolutePath()).apply();
                                        fos.flush();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            written = false;
                        }
                        // Runs after the try block whether or not saving failed. On failure the
                        // screen stays open with an error toast, so the stored path is not taken
                        // for a new result.
                        final boolean saved = written;
                        // Loading, toast and finish all touch views or the activity, so they run
                        // on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                loadingView.stop();
                                // On failure the loading view is already gone, and the user sees
                                // an error toast while the canvas remains editable.
                                if (!saved) {
                                    ToastUtil.makeText(MappingActivity.this, Strings.error, 0).show();
                                    return;
                                }
                                // On success the same "finish_doodle_view" broadcast as the exit
                                // paths is sent, followed by finish and the exit animation.
                                AppUtil.sendLocalBroadcast("finish_doodle_view", LocalBroadcastManager
                                        .getInstance(MappingActivity.this));
                                finish();
                                overridePendingTransition(0, Anims.doodle_out);
                            }
                        });
                    }
                }).start();
            } catch (
                    Exception ignored) {
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // isCutBackground is checked first, so it wins over the other package checks when more
            // than one would match.
            if (AppUtils.isCutBackground(getPackageName())) {
                setContentView(Layouts.activity_map_for_cutbg);
            } else if (AppUtils.isVideoEditor(getPackageName())) {
                setContentView(Layouts.activity_map_for_videoeditor);
            } else if (AppUtils.isNiceVideoEditor(getPackageName())) {
                setContentView(Layouts.activity_map_for_nicevideoeditor);
            } else if (AppUtils.isPosterMaker(getPackageName())) {
                setContentView(Layouts.activity_map_for_poster);
                // Only the poster layout changes the window: API 23 and up gets a dark status bar
                // color, and older versions go fullscreen.
                if (Build.VERSION.SDK_INT >= 23) {
                    getWindow().setStatusBarColor(0xFF0B0B0B);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                setContentView(Layouts.activity_map);
            }

            // Views must be found before bitmaps and listeners touch them, and both lists must be
            // filled before initRecyclerViews hands them to the adapters.
            findViews();
            initBitmaps();
            setupSeekBars();

            // 延时发空消息
            this.handler.sendEmptyMessageDelayed(1, 1000);

            // 初始化颜色列表
            this.initColorList();

            // 初始化素材缩略图列表
            this.initThumbnails();

            // 初始化颜色列表和缩略图列表的Adapter
            this.initRecyclerViews();


            /** 给undo和redo绑定正确的图标 */
            this.updateUndoRedoIcons();
            // Links the gesture container to the drawing view before the first stroke.
            this.paintView.setPaintGestureView(this.paintGestureLayout);


            /** 初始画笔大小40，预览半径20 */
            try {
                // Size, paint and indicator are set in the same order as the size slider listener.
                // Any failure is swallowed so the rest of creation continues.
                paintView.setPaintSize(40);

                paintView.updatePaint();

                paintView.brushRadius = 20;
                paintView.indicatorRadius = 20;
                paintView.updateIndicator();

                // circleView gets the same radius and the initial scale of 1. The delayed message
                // sent above fires after these values are set and clears the preview a second
                // later.
                circleView.scale = scale;
                circleView.brushRadius = 20;
                circleView.indicatorRadius = 20;
                circleView.refresh();
            } catch (Exception ignored) {
            }

            // Removes the window background drawable so it is not painted beneath the layout.
            this.getWindow().setBackgroundDrawable(null);
        } catch (Exception | OutOfMemoryError e) { // 发生任何异常都直接退出
            finish();
            ToastUtil.makeText(this, Strings.error, 0).show();
        }
    }


    /**
     * 销毁了清预览图
     */
    @Override
    public void onDestroy() {
        // Clearing the static field drops the last reference this class holds to the preview, so
        // the next launch must set sharedBitmap again before initBitmaps can copy it.
        super.onDestroy();
        if (sharedBitmap != null) {
            sharedBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back like the close button and returns true, so the default handling does not
        // run a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 发送关闭广播，关闭自己，并播放退场动画
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_doodle_view"));
            finish();
            overridePendingTransition(0, Anims.doodle_out);
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
