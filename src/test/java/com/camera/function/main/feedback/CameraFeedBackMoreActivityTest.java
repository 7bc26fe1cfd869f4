/*
 * Runs the feedback screen and its reply service against a local feedback server whose address
 * reaches the app through the feedback.server system property. Cases send a message with a picked
 * image, refuse an empty message, keep a draft when sending fails, and receive a server reply
 * through the bound and started service. The message history is written to CHATDATA.txt in the
 * directory ChatFileStore gives for the product name. A new screen reads that history, which is
 * why screens are destroyed and reopened within a case.
 */
package com.camera.function.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.one.hw.camera.R;

import feedback.server.FeedbackServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import testsupport.MainLooper;

/**
 * The feedback screen and its reply service against the feedback server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFeedBackMoreActivityTest {
    /**
     * A new server is started before every case and stopped after it.
     */
    private FeedbackServer server;

    @Before
    public void startServer() throws IOException {
        // Built with 0, and its port() gives the port the app is pointed at.
        server = new FeedbackServer(0);
        System.setProperty("feedback.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps a later class from sending to a stopped server.
        System.clearProperty("feedback.server");
    }

    private static ActivityController<CameraFeedBackMoreActivity> open() {
        Context context = RuntimeEnvironment.getApplication();
        // The screen is reached by its action inside this package, and the assertion proves the
        // manifest filter resolves to this activity. The product name "one hw camera" also names
        // the history directory.
        Intent intent = new Intent("feedback.intent.openactivity").setPackage(context.getPackageName())
                .putExtra("product_name", "one hw camera");
        assertEquals(CameraFeedBackMoreActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CameraFeedBackMoreActivity.class, intent).setup();
    }

    /** Runs the main looper until the check holds; the posts run on worker threads in real time. */
    private static void await(BooleanSupplier check) {
        MainLooper.await(check, 5000, 0);
    }

    /** The gallery's answer: one picked image, its file path in the media store's _data column. */
    private static Intent pickedImage() {
        Uri uri = Uri.parse("content://gallery.example/images/7");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The bytes of a 4 x 4 PNG are served for the picked URI, so the screen can read the
        // image.
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The cursor answers every column query with index 0 and the same path, so a _data lookup
        // yields /sdcard/DCIM/pick.png. The screen then shows that path's file name, pick.png.
        shadowOf(resolver).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String name) { return 0; }
            @Override public String getString(int column) { return "/sdcard/DCIM/pick.png"; }
            @Override public void close() { }
        });
        return new Intent().setData(uri);
    }

    private static void submit(CameraFeedBackMoreActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.feedback_et_message)).setText(text);
        activity.findViewById(R.id.feedback_btn_submit).performClick();
    }

    @Test
    public void submitReachesServerAndHistoryFile() throws Exception {
        ActivityController<CameraFeedBackMoreActivity> controller = open();
        final CameraFeedBackMoreActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.feedback_et_address)).setText("me@mail.example");
        activity.findViewById(R.id.feedback_rl_addimage).performClick();
        // The gallery request the screen started is answered with RESULT_OK and the picked URI, as
        // onActivityResult would receive it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedImage());
        assertEquals("pick.png", activity.imageNameText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_layout).getVisibility());
        submit(activity, "Flash stays on");
        // Sending happens on a worker thread, so the list is polled until the sent message's row
        // appears.
        await(() -> activity.messageAdapter.getCount() == 1);
        assertTrue(server.messages.get(0), server.messages.get(0).contains("\"content\":\"Flash stays on\""));
        assertTrue(server.messages.get(0).contains("\"screenshot\":\"pick.png\""));
        assertTrue(server.messages.get(0).contains("\"image\":\""));
        assertTrue(server.messages.get(0).contains("\"email\":\"me@mail.example\""));
        // After a successful send the input is cleared and the progress dialog is closed.
        assertEquals("", activity.messageEdit.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        controller.pause().stop().destroy();
        final File history = new File(ChatFileStore.getDirectory("one hw camera"), "CHATDATA.txt");
        // The history file is written asynchronously after destroy, so the case waits for content
        // before reopening.
        await(() -> history.length() > 0);
        final CameraFeedBackMoreActivity again = open().get();
        await(() -> again.messageAdapter.getCount() == 1);
        // getView with a null convertView inflates a fresh row, whose content text is the restored
        // message.
        TextView row = again.messageAdapter.getView(0, null, (ListView) again.findViewById(R.id.feedback_lv_message)).findViewById(R.id.feedback_tv_content);
        assertEquals("Flash stays on", row.getText().toString());
    }

    @Test
    public void emptyMessageIsRefusedAndFailedSendKeepsDraft() throws Exception {
        ActivityController<CameraFeedBackMoreActivity> controller = open();
        final CameraFeedBackMoreActivity activity = controller.get();
        submit(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty message shows no progress dialog and sends nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped the next send fails, which leads to the draft being cached.
        server.stop();
        submit(activity, "Saved for later");
        // The failed text is kept in the "cache" preferences under content_cache.
        await(() -> "Saved for later".equals(activity.getSharedPreferences("cache", 0).getString("content_cache", "")));
        assertEquals(0, activity.messageAdapter.getCount());
        assertTrue(server.messages.isEmpty());
        controller.pause().stop().destroy();
        // A new screen puts the cached draft back in the message box.
        assertEquals("Saved for later", open().get().messageEdit.getText().toString());
    }

    @Test
    public void serverReplyReachesListAndHistory() throws Exception {
        final CameraFeedBackMoreActivity activity = open().get();
        // The reply is queued on the server for the uid UserInfoHelper gives, which is the user
        // the service asks about.
        server.reply(UserInfoHelper.getUid(), "Fixed in the next version");
        Intent intent = new Intent(activity, GetFeedBackService.class);
        GetFeedBackService service = Robolectric.buildService(GetFeedBackService.class, intent).create().get();
        // Binding starts the reply fetch, and the open screen's list gains the reply row.
        service.onBind(intent);
        await(() -> activity.messageAdapter.getCount() == 1);
        assertEquals("Fixed in the next version", activity.messages.get(0).content);
        // The reply's timestamp is saved under "time" in the "cache" preferences.
        assertEquals(activity.messages.get(0).timestamp, activity.getSharedPreferences("cache", 0).getLong("time", 0));
        service.onUnbind(intent);

        // Started, the service merges the replies into the history file.
        GetFeedBackService.syncComplete = false;
        // Start id 1 stands in for the first start request.
        service.onStartCommand(intent, 0, 1);
        final File history = new File(ChatFileStore.getDirectory("one hw camera"), "CHATDATA.txt");
        await(() -> GetFeedBackService.syncComplete);
        assertTrue(ChatFileStore.readFile(history.getParent(), "CHATDATA.txt").contains("Fixed in the next version"));
    }
}
