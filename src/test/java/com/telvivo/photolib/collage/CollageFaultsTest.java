/*
 * Runs PuzzleActivity on two 64 by 48 JPEG pictures filled red and blue, with native graphics so
 * that the composed collage bitmap holds real pixels. Tests tap toolbar buttons and panel items
 * and advance the main looper clock. They then check splice piece sizes, the arrangement and
 * aspect of the composed collage, sticker placement, and the border colour seen by the background
 * page.
 */
package com.telvivo.photolib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Faults found on the collage screen in use, started with two pictures of distinct colours (red, blue).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageFaultsTest {
    private PuzzleActivity activity;

    @Before
    public void setUp() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            // Both pictures are 64 by 48, a 4:3 aspect that the splice height check relies on.
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            File file = File.createTempFile("collage", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG is lossy, so the colours come back only close to pure red or blue, not
                // exact.
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            paths.add(file.getPath());
        }
        // The pictures reach the activity only as file paths in this extra.
        Intent intent = new Intent().putStringArrayListExtra(PuzzleActivity.EXTRA_IMAGE_PATHS, paths);
        activity = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(View view) {
        view.performClick();
        idle(100);
    }

    private static boolean reddish(int pixel) {
        // Counts a pixel as red when its red is above 200 and its blue below 60, which is loose
        // enough for JPEG error.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static boolean bluish(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    @Test
    public void spliceSideBySideGivesEachPictureAnEqualShare() {
        click(activity.findViewById(R.id.btn_splice));
        click(activity.spliceHorizontalButton);
        // Side by side, each piece gets half the list width and, at 4:3, three quarters of that as
        // height. For example, a 600 px list gives 300 by 225, with a tolerance of 1 for rounding.
        int half = activity.spliceList.getWidth() / 2;
        for (int i = 0; i < 2; i++) {
            View piece = activity.spliceList.getChildAt(i);
            assertEquals(half, piece.getWidth(), 1);
            assertEquals(half * 3 / 4, piece.getHeight(), 1);
        }
        click(activity.spliceVerticalButton);
        // In the vertical splice each piece spans the full list width.
        assertEquals(activity.spliceList.getWidth(), activity.spliceList.getChildAt(1).getWidth());
    }

    @Test
    public void layoutPanelTapRecomposesInOneColumn() {
        ViewGroup panel = (ViewGroup) activity.layoutPanel;
        assertEquals(2, panel.getChildCount());
        // The panel holds two layout entries, and tapping the second one is expected to stack the
        // pictures in one column.
        click(panel.getChildAt(1));
        Bitmap collage = activity.puzzleView.bitmap;
        // One column of two 4:3 pictures is taller than it is wide, and the first (red) picture
        // stays on top.
        assertTrue(collage.getHeight() > collage.getWidth());
        assertTrue(reddish(collage.getPixel(collage.getWidth() / 2, collage.getHeight() / 4)));
        assertTrue(bluish(collage.getPixel(collage.getWidth() / 2, collage.getHeight() * 3 / 4)));
    }

    @Test
    public void ratioPageSetsTheCollageAspect() {
        click(activity.findViewById(R.id.btn_ratio));
        ViewGroup choices = (ViewGroup) activity.ratioFragment.getView();
        // Of the five ratio choices, the last gives a width-to-height ratio of 9/16, about 0.5625.
        assertEquals(5, choices.getChildCount());
        click(choices.getChildAt(4));
        Bitmap collage = activity.puzzleView.bitmap;
        assertEquals(9f / 16, (float) collage.getWidth() / collage.getHeight(), 0.01f);
    }

    @Test
    public void stickerTappedOnAFreshScreenIsPlaced() {
        click(activity.findViewById(R.id.btn_stickers));
        // The sticker grid is the first child of page 1's layout and is tapped with no idle right
        // after the page opens.
        RecyclerView grid = (RecyclerView) activity.stickerFragment.pageLayouts.get(1).getChildAt(0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, activity.stickerPanel.getBank().size());
    }

    @Test
    public void backgroundLayerGivesWayAndShowsTheCurrentCollage() {
        click(activity.findViewById(R.id.btn_background));
        // The background panel is checked only after a further 300 ms of looper time.
        idle(300);
        assertEquals(View.VISIBLE, activity.backgroundPanel.getVisibility());
        click(activity.findViewById(R.id.btn_border));
        RecyclerView colours = activity.borderFragment.getView().findViewById(R.id.border_list);
        // Row 1 of the border colours is expected to be black, and choosing it hides the
        // background panel.
        click(colours.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.GONE, activity.backgroundPanel.getVisibility());
        // the black border is on the collage the background page works on
        click(activity.findViewById(R.id.btn_background));
        idle(300);
        // The corner pixel of the background page's scaled bitmap shows the black border, so that
        // page is built from the collage as it stands after the border change.
        assertEquals(Color.BLACK, activity.backgroundPanel.scaledBitmap.getPixel(0, 0));
    }
}
