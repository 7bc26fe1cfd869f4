/*
 * Rebuilds one case from the sample picture in test resources: picking row 2 of decor type 7, then
 * tapping the placed sticker's first corner. It then reads the row's second child as text, so it
 * checks the number shown on screen rather than the adapter's stickerCounts. It passes only once
 * that row's view has been updated after the removal.
 */
package image.beauty.com.imagebeauty;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import image.beauty.com.imagebeauty.view.BeautyStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Faults of the makeup screen found in use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyFaultsTest {
    @Test
    public void deletingADecorStickerLowersItsRowBadge() {
        Intent intent = new Intent().putExtra("file_path", "src/test/resources/sample.jpg");
        BeautyActivity activity = Robolectric.buildActivity(BeautyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.decor_type_7).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity.decorFragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        BeautyStickerView view = activity.stickerView;
        float[] corners = view.handlingSticker.getCorners();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, corners[0], corners[1], 0));
        // A full second of test clock so delayed posts and rebinding of the row have run before it
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ViewGroup row = (ViewGroup) activity.decorFragment.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        // Three stickers less the removed one leaves "2" on the row.
        assertEquals("2", ((TextView) row.getChildAt(1)).getText().toString());
    }
}
