package com.camera.function.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Cameras;

/**
 * Starts the program under Robolectric: the Activity named by -Dactivity (the launcher when empty; string extras
 * may follow the name as ?key=value&key2=value2) runs through onResume (with the picture named by -Dpicture, where
 * the screen takes one) on a device with a rear and a front camera; the visible views are printed (id, class, text)
 * and the screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Cameras.addRearAndFront();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty() || name.startsWith("$")) {
            android.content.Context context = RuntimeEnvironment.getApplication();
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ActivityInfo info = context.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            name = info.name;
        } else {
            // "Name?key=value&key2=value2" passes string extras (e.g. the review screens' saved_media_file)
            String[] parts = name.split("[?&]");
            name = parts[0];
            intent = new Intent().setClassName("com.camera.one.hw.camera", name);
            for (int i = 1; i < parts.length; i++) {
                String[] pair = parts[i].split("=", 2);
                intent.putExtra(pair[0], pair[1]);
            }
        }
        String picture = System.getProperty("picture", "");
        boolean given = !picture.isEmpty() && !picture.startsWith("$");
        if (given) {
            // -Dpicture=FILE goes in as each screen's caller hands it: the doodle screen's static bitmap, the beauty
            // screen's path extra, the collage screen's paths extra, and a SEND stream for a screen with a SEND filter
            // (the photo editor).
            com.example.doodle.MappingActivity.sharedBitmap = android.graphics.BitmapFactory.decodeFile(picture);
            intent.putExtra("file_path", new File(picture).getAbsolutePath());
            // (an explicit intent resolves whatever its filters, so the filter is asked for by package)
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.camera.one.hw.camera");
            for (android.content.pm.ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0)) {
                if (info.activityInfo.name.equals(name)) {
                    intent = send.setClassName("com.camera.one.hw.camera", name)
                            .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(picture)));
                }
            }
            intent.putStringArrayListExtra("image_paths", new java.util.ArrayList<>(java.util.Collections.nCopies(2, new File(picture).getAbsolutePath())));
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 50 && given; i++) { // a picture loads off the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Activity: " + name + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, 0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = String.valueOf(view.getId());
            }
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getName());
        if (!id.isEmpty()) line.append(" #").append(id);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
