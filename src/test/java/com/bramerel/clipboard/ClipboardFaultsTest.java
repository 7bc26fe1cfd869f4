/*
 * One test: a real sample JPEG is opened, the border panel is opened, and the picture sticker's
 * mapped bounds must still lie inside the sticker view.
 */
package com.bramerel.clipboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;

import com.bramerel.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Faults of the clipboard screen found in use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardFaultsTest {
    @Test
    public void pictureIsFittedAgainWhenTheBorderPanelOpens() {
        // The relative path resolves against the working directory, so the test must run from the
        // module folder that holds src/test/resources.
        Intent intent = new Intent().putExtra("file_path", "src/test/resources/sample.jpg");
        ClipboardActivity activity = Robolectric.buildActivity(ClipboardActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_border).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The view's own area, starting at (0,0), is the same space getMappedBounds reports in.
        RectF shown = new RectF(0, 0, activity.stickerView.getWidth(), activity.stickerView.getHeight());
        RectF bounds = activity.stickerView.getStickers().get(0).getMappedBounds();
        // RectF.contains includes the edges, so a picture that exactly fills the view passes; on
        // failure the message prints both rects.
        assertTrue(bounds + " in " + shown, shown.contains(bounds));
    }
}
