/*
 * Drives the photo editor's sticker panel, background tool and filter store from start to finish
 * under Robolectric with native graphics. Each case starts from a solid-colour PNG written to the
 * app's files directory and passed in through the file_path extra. Helpers wait for the editor's
 * bitmap, force list layouts so rows can be clicked, and serve zip packs from a local HTTPS
 * server. That server's handle is kept in a field so the After method stops it. The outcome is
 * judged by pixels read from the preview or the committed bitmap.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter2;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.LocalFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BaseLutFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.camera.one.hw.camera.R;
import com.cutout.CutOutEditActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


import core.image.editor.edit.sticker.StickerItem;
import shared.CutoutState;

import testsupport.LocalServer;
import testsupport.MainLooper;

/**
 * The editor's sticker panel, background tool and filter store, opened with their main menu buttons on a picture
 * the editor loaded from a file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Holds the host that serveStickerPacks, serveFirstLutGroup or the retry test started. It
     * stays null in cases that never start one, which is why stopServer checks it first.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 closes the listener and drops open exchanges at once, so the next case
            // can start its own host.
            server.stop(0);
        }
    }

    /**
     * Polls the condition through the shared looper helper with a bound of 6000, so bitmap loads,
     * unzips and filter jobs finishing off the main thread can post their results.
     */
    private static void waitFor(BooleanSupplier condition) {
        MainLooper.await(condition, 6000, 0);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * window, such as a fragment transaction or a short animation started by a click.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Writes a w x h bitmap filled with one colour as a PNG; the quality value 100 has no effect
     * for PNG. Reusing a name overwrites the earlier file, so every call from openEditor replaces
     * the same photo.png.
     */
    private static File png(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor as EditImageActivity.start opens it, with the picture loaded. */
    private static ActivityController<EditImageActivity> openEditor(int color) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class);
        // The action is set to the string "null" as it stands, and the picture path goes in the
        // same file_path extra the editor reads.
        intent.setAction("null");
        intent.putExtra("file_path", png("photo.png", 300, 200, color).getAbsolutePath());
        // setup() drives the activity through create, start, resume and visible before the picture
        // is awaited.
        ActivityController<EditImageActivity> controller = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        EditImageActivity activity = controller.get();
        // The picture is decoded asynchronously, so the editor is only handed back once
        // currentBitmap is set; tools opened earlier would have no bitmap to work on.
        waitFor(() -> activity.currentBitmap != null);
        return controller;
    }

    /**
     * Returns the view holder bound at an adapter position. Its rows may arrive later from a
     * download or a tab switch.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> {
            // Each poll forces a 1080 x 400 measure and layout, so the RecyclerView binds holders
            // even if its host has no size yet. The poll stops once the wanted position has a
            // holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Clicks the main menu's sticker button and idles 100 ms so the panel fragment is attached
     * before activity.stickerFragment is read.
     */
    private static StirckerFragment openStickers(EditImageActivity activity) {
        activity.findViewById(R.id.btn_stickers).performClick();
        idleFor(100);
        return activity.stickerFragment;
    }

    @Test
    public void watermarkStickerCommittedShowsOnThePicture() throws Exception {
        EditImageActivity activity = openEditor(Color.WHITE).get();
        StirckerFragment fragment = openStickers(activity);
        // the panel ends on the watermark page; its first sticker (A01, a red disc) is tapped
        RecyclerView grid = (RecyclerView) fragment.pageLayouts.get(1).getChildAt(0);
        row(grid, 0).itemView.performClick();
        // One tap adds exactly one sticker to the panel's bank.
        assertEquals(1, activity.stickerPanel.getBank().size());
        activity.btnCommit.performClick();
        // saving flattens the committed sticker into the picture
        StickerItem item = activity.stickerPanel.getBank().values().iterator().next();
        // The sticker centre is in view coordinates. Subtracting the displayed picture's left and
        // top gives the pixel looked up in currentBitmap.
        RectF area = activity.mainImage.getBitmapRect();
        // Called after commit so the bank's sticker is drawn into currentBitmap before the pixel
        // is read.
        EditImageActivity.applyCurrentMode(activity);
        int underSticker = activity.currentBitmap.getPixel((int) (item.center().x - area.left), (int) (item.center().y - area.top));
        // The bounds allow for blending at the edge of the disc. A white pixel (255, 255, 255)
        // fails them on green and blue, so the check only passes where the sticker was drawn.
        assertTrue(Color.red(underSticker) > 200 && Color.green(underSticker) < 80 && Color.blue(underSticker) < 80);
    }

    @Test
    public void cutoutStickerStaysInRecentAfterReopening() throws Exception {
        ActivityController<EditImageActivity> controller = openEditor(Color.WHITE);
        // Category 0 is the custom page, where a cutout lands among the recent stickers.
        openStickers(controller.get()).stickerTypeAdapter.selectCategory(0);
        // on the custom page "+" picked a photo: the cutout screen gets it, Done hands the sticker back
        CutOutEditActivity.photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        CutOutEditActivity.photo.eraseColor(Color.GREEN);
        // The cutout screen reads its input from the static photo field, so that field is set
        // before the screen is built.
        CutOutEditActivity cutout = Robolectric.buildActivity(CutOutEditActivity.class).setup().get();
        shadowOf(cutout).getContentView();
        cutout.saveAndFinish();
        // saveAndFinish leaves the saved sticker's path in CutoutState.pendingPath. The path is
        // read here so the reopened panel can be checked for that same file.
        String path = CutoutState.pendingPath;
        // The pause and resume make the editor take up the pending cutout, putting one sticker in
        // its bank.
        controller.pause().resume();
        assertEquals(1, controller.get().stickerPanel.getBank().size());
        controller.pause();

        // A fresh editor instance, so the path can only come from the stored recent list, not from
        // the first instance's memory.
        EditImageActivity again = openEditor(Color.WHITE).get();
        StirckerFragment fragment = openStickers(again);
        fragment.stickerTypeAdapter.selectCategory(0);
        assertTrue(fragment.stickerAdapter.stickerList.contains(path));
    }

    /**
     * The sticker hosts over https on port 443 (test certificate effects-server.p12): every zip is a pack of 15 red
     * stickers, anything else (pack config, thumbnails) is not found.
     */
    private void serveStickerPacks() throws Exception {
        // One 8 x 8 red PNG is compressed into each of the 15 entries, 1.png to 15.png, so the
        // unzipped folder should hold 15 files.
        Bitmap sticker = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int i = 1; i <= 15; i++) {
                out.putNextEntry(new ZipEntry(i + ".png"));
                sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        byte[] body = zip.toByteArray();
        server = LocalServer.https();
        server.createContext("/", exchange -> {
            boolean pack = exchange.getRequestURI().getPath().endsWith(".zip");
            // A length of -1 tells HttpServer there is no body, so the 404 carries nothing. The
            // zip's length is known up front, so it goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(pack ? 200 : 404, pack ? body.length : -1);
            if (pack) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @Test
    public void stickerPackDownloadsOnItsTabUnzipsAndShowsItsStickers() throws Exception {
        serveStickerPacks();
        EditImageActivity activity = openEditor(Color.WHITE).get();
        StirckerFragment fragment = openStickers(activity);
        // tab 2 (3D emoji) is not on the device: its page starts the download
        ((StickerTypeAdapter2.ImageHolder) row(fragment.stickerTypeList, 2)).iconView.performClick();
        // The wait passes only when all 15 entries are listed from the unzipped emoji_3d folder,
        // starting with 1.png.
        waitFor(() -> fragment.stickerAdapter.stickerList.size() == 15
                && fragment.stickerAdapter.stickerList.get(0).endsWith("PhotoEditor/Sticker/emoji_3d/1.png"));
        // One file per zip entry proves the pack was extracted rather than kept as a zip.
        assertEquals(15, new File(activity.getFilesDir(), "PhotoEditor/Sticker/emoji_3d").list().length);

        // Page 2 matches tab 2, and a tap on its first downloaded sticker adds it to the bank.
        RecyclerView grid = (RecyclerView) fragment.pageLayouts.get(2).getChildAt(0);
        row(grid, 0).itemView.performClick();
        assertEquals(1, activity.stickerPanel.getBank().size());
    }

    @Test
    public void backgroundColourFramesThePictureOnCommit() throws Exception {
        // A blue picture makes the framed border and the untouched centre easy to tell apart.
        EditImageActivity activity = openEditor(Color.BLUE).get();
        activity.findViewById(R.id.btn_background).performClick();
        // 300 ms gives the background tool time to open with its default colour applied before
        // commit.
        idleFor(300);
        // the colour tab opens with its third colour (F44336) around the picture
        activity.btnCommit.performClick();
        Bitmap result = activity.currentBitmap;
        // Pixel (1, 1) lies in the added frame, while the centre of the result still holds the
        // original picture.
        assertEquals(Color.parseColor("#F44336"), result.getPixel(1, 1));
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // After commit editMode is 0.
        assertEquals(0, activity.editMode);
    }

    /** 512x512, 8x8 tiles of 64x64: every cell holds the inverse of its colour. */
    private static byte[] inverseLut() {
        // Blue picks the tile (column b % 8, row b / 8), red is the x offset and green the y
        // offset inside the tile. A pure red pixel (255, 0, 0) maps to r = 63, g = 0, b = 0, so x
        // = 63 and y = 0. The cell there holds rgb(255 - 63 * 255 / 63, 255, 255) = (0, 255, 255),
        // which is cyan.
        Bitmap lut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[512 * 512];
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    // Integer steps 0..63 span the whole 0..255 range: r = 63 gives 63 * 255 / 63
                    // = 255, and r = 0 gives 0.
                    int x = (b % 8) * 64 + r, y = (b / 8) * 64 + g;
                    pixels[y * 512 + x] = Color.rgb(255 - r * 255 / 63, 255 - g * 255 / 63, 255 - b * 255 / 63);
                }
            }
        }
        lut.setPixels(pixels, 0, 512, 0, 0, 512, 512);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        lut.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void serveFirstLutGroup() throws Exception {
        byte[] lut = inverseLut();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Every folder of FilterListFragment.FIRST_GROUP gets three copies of the same table,
            // 1.png to 3.png, so any first-group filter inverts.
            for (String folder : FilterListFragment.FIRST_GROUP) {
                for (int i = 1; i <= 3; i++) {
                    out.putNextEntry(new ZipEntry(folder + "/" + i + ".png"));
                    out.write(lut);
                }
            }
        }
        byte[] body = zip.toByteArray();
        server = LocalServer.https();
        // Only the first group's zip path is answered. HttpServer replies 404 to any path outside
        // a registered context.
        server.createContext("/edit/filter/lut_group_one.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @Test
    public void inverseLutTurnsRedCyanInPreviewAndCommit() throws Exception {
        serveFirstLutGroup();
        // A red picture has a known inverse: through the table above it becomes cyan.
        EditImageActivity activity = openEditor(Color.RED).get();
        activity.findViewById(R.id.btn_fliter).performClick();
        FilterListFragment fragment = activity.filterListFragment;
        // the pack arrives, the Outside R tab is built again with its LUTs; row 1 is the first LUT
        waitFor(() -> fragment.filterListContainer.getVisibility() == View.VISIBLE
                && fragment.outsideRAdapter != null && fragment.outsideRAdapter.lutPaths.length == 3);
        ((BaseLutFilterAdapter.FilterHolder) row(fragment.filterListView, 1)).iconView.performClick();
        // The preview is ready once filterBitmap is set and is a different bitmap from
        // currentBitmap.
        waitFor(() -> fragment.filterBitmap != activity.currentBitmap && fragment.filterBitmap != null);
        assertEquals(Color.CYAN, fragment.filterBitmap.getPixel(10, 10));

        activity.btnCommit.performClick();
        // Committing runs before editMode is back to 0, so the wait comes before the pixel is read
        // from currentBitmap.
        waitFor(() -> activity.editMode == 0);
        assertEquals(Color.CYAN, activity.currentBitmap.getPixel(10, 10));
    }

    @Test
    public void localFilterTabsChangeThePreview_artNegativeTurnsRedCyanOnCommit() throws Exception {
        EditImageActivity activity = openEditor(Color.RED).get();
        activity.findViewById(R.id.btn_fliter).performClick();
        FilterListFragment fragment = activity.filterListFragment;
        // tabs 4, 3, 2 (Fruit, Vintage, Halo): their first filter changes the picture's corner
        for (int tab : new int[]{R.id.filter_tab_4, R.id.filter_tab_3, R.id.filter_tab_2}) {
            // Each tab is switched before its row 1 is tapped, and the wait asks for a preview
            // whose corner pixel is no longer red.
            fragment.rootView.findViewById(tab).performClick();
            ((LocalFilterAdapter.FilterHolder) row(fragment.filterListView, 1)).iconView.performClick();
            waitFor(() -> fragment.filterBitmap != activity.currentBitmap && fragment.filterBitmap.getPixel(10, 10) != Color.RED);
            // clearFilter runs between tabs, so each tab's own filter is what changes the next
            // preview.
            fragment.clearFilter();
        }
        // Art: row 3 is Negative
        fragment.rootView.findViewById(R.id.filter_tab_1).performClick();
        ((LocalFilterAdapter.FilterHolder) row(fragment.filterListView, 3)).iconView.performClick();
        waitFor(() -> fragment.filterBitmap != activity.currentBitmap);
        // Negating (255, 0, 0) gives (0, 255, 255), which is cyan.
        assertEquals(Color.CYAN, fragment.filterBitmap.getPixel(10, 10));

        activity.btnCommit.performClick();
        waitFor(() -> activity.editMode == 0);
        assertEquals(Color.CYAN, activity.currentBitmap.getPixel(10, 10));
    }

    @Test
    public void lutPackDownloadErrorShowsRetry() throws Exception {
        // The host is started with no context, so every request, the pack included, gets a 404.
        server = LocalServer.https(); // the pack host answers "not found"
        server.start();
        EditImageActivity activity = openEditor(Color.RED).get();
        activity.findViewById(R.id.btn_fliter).performClick();
        FilterListFragment fragment = activity.filterListFragment;
        waitFor(() -> fragment.retryView.getVisibility() == View.VISIBLE);
        // The loading indicator must have stopped animating once the retry view shows.
        assertTrue(!fragment.loadingView.animating);
    }
}
