/*
 * Exercises the double-exposure theme list, with row 1 as the fashion theme and row 4 as travel. A
 * failed download must leave a theme shown as not downloaded and create no folder. Removing a
 * downloaded theme must delete its folder under double_exposure in the external files directory
 * and restore the row's free state.
 */
package com.example.blendexposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownActivityTest {
    private View row(ThemeDownActivity activity, int position) {
        // Throws if the row is not laid out, because findViewHolderForAdapterPosition then returns
        // null.
        RecyclerView list = activity.findViewById(R.id.theme_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void downloadErrorLeavesThemeNotDownloaded() throws Exception {
        ThemeDownActivity activity = Robolectric.buildActivity(ThemeDownActivity.class).setup().get();
        View fashion = row(activity, 1);
        fashion.findViewById(R.id.background_theme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        // Polls the main looper until the dialog text reports the server as busy, because the
        // failure arrives after the click returns.
        MainLooper.await(() -> content.getText().toString().contains("busy"), 5000, 0);
        assertEquals("The server is busy, please try later", content.getText().toString());
        // The row is looked up again because the state change can rebind the list and leave the
        // earlier view stale.
        fashion = row(activity, 1);
        assertEquals(View.VISIBLE, fashion.findViewById(R.id.free_theme).getVisibility());
        assertEquals(View.GONE, fashion.findViewById(R.id.apply_theme).getVisibility());
        // No fashion folder may remain after the failure.
        assertFalse(new File(activity.getExternalFilesDir(null), "double_exposure/fashion").exists());
    }

    @Test
    public void removeDeletesThemeFolder() throws Exception {
        File travel = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "double_exposure/travel");
        // A subfolder and a file are made before the activity starts, so the list shows travel as
        // downloaded. Removal must then delete the folder along with its contents.
        assertTrue(new File(travel, "layer").mkdirs());
        assertTrue(new File(travel, "cover.jpg").createNewFile());
        ThemeDownActivity activity = Robolectric.buildActivity(ThemeDownActivity.class).setup().get();
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.apply_theme).getVisibility());

        // Tapping apply on a downloaded theme opens a dialog, and its positive button removes the
        // theme.
        row(activity, 4).findViewById(R.id.apply_theme).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(travel.exists());
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.free_theme).getVisibility());
        // The static restart flag reads 1 after the removal.
        assertEquals(1, ThemeDownActivity.themeNeedRestart);
    }
}
