/*
 * Shows a just-taken picture from the path in the launching intent and fades a white cover off it.
 * It also wires the back, delete and share controls. Share slides a bar up from the bottom, and
 * the bar's app buttons and chooser button go through listeners built around this activity.
 * shareToApp builds the send intent from imagePath, so delete and share rely on onCreate having
 * set that path before any tap.
 */
package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.camera.one.hw.camera.R;

import app.camera.click.DeleteCapturedImageTask;
import app.camera.click.FacebookShareClickListener;
import app.camera.click.InstagramShareClickListener;
import app.camera.click.ShareImageListener;
import app.camera.click.ShowPictureAnimListener;
import app.camera.click.SlideOutHideListener;
import app.camera.click.TwitterShareClickListener;
import app.camera.click.WhatsappShareClickListener;
import app.media.MediaSaver;
import app.update.ImageUtils;

/**
 * The review of a picture just made (CameraMainActivity.openPictureReview, extra
 * "review_picture_data" = its path): the picture, a share bar (four apps and the system chooser)
 * and delete (its media-store row and file).
 */
public class CameraShowPictureActivity extends AppCompatActivity {
    /**
     * The picture's file path as passed in; it is null when the intent carries no path, and then
     * no bitmap is decoded.
     */
    public String imagePath;
    /**
     * Holds the same path as imagePath.
     */
    public String picturePath;
    /** A white cover over the picture that fades out when the screen opens. */
    public View animatedView;
    public LinearLayout bottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        imagePath = getIntent().getStringExtra("review_picture_data");
        picturePath = imagePath;
        // The decode is sampled rather than full size; with no path the image view is given null
        // and stays empty.
        Bitmap picture = imagePath != null ? ImageUtils.decodeSampledBitmap(this, imagePath) : null;
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(picture);
        animatedView = findViewById(R.id.picture_cover);
        // Alpha from 1 to 0 over 300 ms uncovers the picture, and ShowPictureAnimListener hears
        // when the fade ends.
        ObjectAnimator fade = ObjectAnimator.ofFloat(animatedView, "alpha", 1f, 0f);
        fade.setDuration(300);
        fade.addListener(new ShowPictureAnimListener(this));
        fade.start();
        bottomBar = findViewById(R.id.my_snackbar);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 0 means the screen underneath gets no enter animation; only this screen plays
                // activity_out as it leaves.
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        findViewById(R.id.delete_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteCapturedImageTask(CameraShowPictureActivity.this).execute();
            }
        });
        findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.setVisibility(View.VISIBLE);
                // The bar starts one bar height below its resting place and slides to 0 in 350 ms;
                // down_btn's SlideOutHideListener hides it again.
                ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0f).setDuration(350).start();
            }
        });
        findViewById(R.id.facebook).setOnClickListener(new FacebookShareClickListener(this));
        findViewById(R.id.instagram).setOnClickListener(new InstagramShareClickListener(this));
        findViewById(R.id.twitter).setOnClickListener(new TwitterShareClickListener(this));
        findViewById(R.id.whatsapp).setOnClickListener(new WhatsappShareClickListener(this));
        findViewById(R.id.more_share).setOnClickListener(new ShareImageListener(this));
        findViewById(R.id.down_btn).setOnClickListener(new SlideOutHideListener(this));
    }

    /** Sends the picture to packageName; without that app installed, the system chooser opens. */
    public static void shareToApp(CameraShowPictureActivity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The stream is a content URI from MediaSaver for the stored path, and the read-permission
        // flag lets the receiving app open it.
        intent.putExtra(Intent.EXTRA_STREAM, MediaSaver.getFileUri(activity, activity.imagePath));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.image_share));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, activity.getString(R.string.image_share));
        }
        activity.startActivity(intent);
    }
}
