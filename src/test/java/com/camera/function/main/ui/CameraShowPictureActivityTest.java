/*
 * Checks the share row of the picture review screen against Robolectric's package manager. One
 * activity is registered to take ACTION_SEND for images, so its button sends straight to that
 * package; a button whose package is not registered must fall back to a chooser. Both routes must
 * carry the same FileProvider uri for the picture, which the test passes in the
 * review_picture_data extra.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.camera.one.hw.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The picture review as the camera screen opens it (openPictureReview's intent). */
@RunWith(RobolectricTestRunner.class)
public class CameraShowPictureActivityTest {

    @Test
    public void shareSendsToTheAppOrOpensTheChooserWithAFileProviderUri() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(pm).addIntentFilterForActivity(whatsapp, filter);
        // An empty file under the app's files directory; the share has to turn its path into a
        // content uri.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.jpg");
        new FileOutputStream(picture).close();

        CameraShowPictureActivity screen = Robolectric.buildActivity(CameraShowPictureActivity.class,
                new Intent().putExtra("review_picture_data", picture.getPath())).setup().get();
        // Opening the share panel must leave the bottom bar shown.
        screen.findViewById(R.id.share_layout).performClick();
        assertEquals(View.VISIBLE, screen.bottomBar.getVisibility());

        screen.findViewById(R.id.whatsapp).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the next call returns
        // the following one.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority shows the picture went out as a content uri of the app's FileProvider.
        assertEquals("com.camera.one.hw.camera.fileprovider", uri.getAuthority());

        screen.findViewById(R.id.instagram).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        // No package on the inner intent, so the chooser can offer every app that handles it.
        assertNull(inner.getPackage());
        // The chooser's send must carry the same uri as the direct share.
        assertEquals(uri, inner.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
