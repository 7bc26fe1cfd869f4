/*
 * Loads the picture named by the file_path extra and shows it in both the zoom view and the
 * preview view, finishing at once when there is no path or it cannot be decoded. A
 * BeautyDecorFragment is added and given this activity, and each decor-type button sets the
 * fragment's decorType to a number from 4 to 8 and reloads it. Back in edit mode 12 clears the
 * decor and returns to the main menu; in any other mode it leaves the screen. FaceDetectTask runs
 * landmark detection off the main thread, stores the points and a detected flag in this activity's
 * fields, then tells its callback whether detection worked.
 */
package image.beauty.com.imagebeauty;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.base.common.imagezoom.ImageViewTouch;

import image.beauty.com.imagebeauty.face.FaceLandmarkDetector;
import image.beauty.com.imagebeauty.fragment.BeautyDecorFragment;
import image.beauty.com.imagebeauty.model.EyePoint;
import image.beauty.com.imagebeauty.view.BeautyStickerView;

import java.io.File;
import java.util.ArrayList;

/**
 * The beauty screen, opened with the picture's path (extra file_path): the picture, and the makeup decor panel
 * (BeautyDecorFragment) for each decor type of the menu.
 */
public class BeautyActivity extends AppCompatActivity {
    /**
     * Order matters: the button at index i gives decor type i + 4, so decor_type_4 gives 4 and
     * decor_type_8 gives 8.
     */
    private static final int[] DECOR_TYPE_BUTTONS = {R.id.decor_type_4, R.id.decor_type_5, R.id.decor_type_6,
            R.id.decor_type_7, R.id.decor_type_8};

    public ImageViewTouch imageViewTouch;
    public BeautyStickerView stickerView;
    public GestureImageView previewView;
    public LinearLayout decorSeekLayout;
    public FrameLayout decorSeekFrame;
    public TextView decorValueText;
    public SeekBar decorSeekBar;
    public View mainMenuLayout;
    public View beautyMenuLayout;
    public View toolMenuLayout;
    public View compareButton;
    public View decorMenuLayout;
    /**
     * When this is 12, back clears the decor and resets it to 0, the main-menu state.
     */
    public int editMode;
    public Bitmap sourceBitmap;
    /**
     * Written by FaceDetectTask when it finishes; left null when detection returned nothing.
     */
    public ArrayList<EyePoint> facePoints;
    public boolean needDetectFace = true;
    public boolean faceDetected;
    public FaceDetectTask faceDetectTask;
    public String modelPath;
    public BeautyDecorFragment decorFragment;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no path, or a file BitmapFactory cannot decode, there is nothing to edit, so the
        // screen closes before any layout is set; the return keeps the view lookups below from
        // running.
        String path = getIntent().getStringExtra("file_path");
        sourceBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (sourceBitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_beauty);
        // FaceDetectTask checks whether a file exists here to tell a missing model apart from a
        // picture with no face.
        modelPath = new File(getFilesDir(), "face_landmarks.model").getPath();
        imageViewTouch = findViewById(R.id.image_view_touch);
        stickerView = findViewById(R.id.sticker_view);
        previewView = findViewById(R.id.preview_view);
        decorSeekLayout = findViewById(R.id.decor_seek_layout);
        decorSeekFrame = findViewById(R.id.decor_seek_frame);
        decorValueText = findViewById(R.id.decor_value_text);
        decorSeekBar = findViewById(R.id.decor_seek_bar);
        mainMenuLayout = findViewById(R.id.main_menu_layout);
        beautyMenuLayout = findViewById(R.id.beauty_menu_layout);
        toolMenuLayout = findViewById(R.id.tool_menu_layout);
        compareButton = findViewById(R.id.compare_button);
        decorMenuLayout = findViewById(R.id.decor_menu_layout);
        imageViewTouch.setImageBitmap(sourceBitmap);
        previewView.setImageBitmap(sourceBitmap);
        decorFragment = new BeautyDecorFragment();
        // Set before the commit, so the fragment can reach this activity when its own lifecycle
        // runs.
        decorFragment.activity = this;
        getSupportFragmentManager().beginTransaction().add(R.id.decor_fragment_container, decorFragment).commit();
        for (int i = 0; i < DECOR_TYPE_BUTTONS.length; i++) {
            // A final copy per button is needed for the listener to capture; i = 0 becomes type 4.
            final int type = i + 4;
            findViewById(DECOR_TYPE_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decorFragment.decorType = type;
                    decorFragment.loadDecor();
                }
            });
        }
        // Holding compare shows the picture without the decor.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Down and move hide the decor layer; up, cancel and every other action show it
                // again.
                boolean holding = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
                stickerView.setVisibility(holding ? View.INVISIBLE : View.VISIBLE);
                // Returning true claims the gesture, so this listener also receives the move and
                // up events.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (editMode == 12) {
            decorFragment.clearDecor();
            decorMenuLayout.setVisibility(View.GONE);
            compareButton.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.VISIBLE);
            editMode = 0;
        } else {
            super.onBackPressed();
        }
    }

    /** Finds the face landmarks of the picture with the landmark model at the path it is given. */
    public class FaceDetectTask extends AsyncTask<String, Void, ArrayList<EyePoint>> {
        /**
         * May be null; the fields are still updated, but nobody is told.
         */
        public LoadCallback taskEndListener;
        private final Bitmap bitmap;

        public FaceDetectTask(Bitmap bitmap, LoadCallback callback) {
            this.bitmap = bitmap;
            this.taskEndListener = callback;
        }

        @Override
        protected ArrayList<EyePoint> doInBackground(String... paths) {
            // Runs on a background thread; the first argument passed to execute is taken as the
            // model path.
            return FaceLandmarkDetector.detect(paths[0], bitmap);
        }

        @Override
        protected void onPostExecute(ArrayList<EyePoint> points) {
            facePoints = points;
            // Only a null result counts as failure; an empty list still counts as detected.
            faceDetected = points != null;
            if (taskEndListener != null) {
                if (faceDetected) {
                    taskEndListener.onSuccess();
                } else {
                    // The cause is chosen from modelPath, not the path given to execute: if that
                    // file exists the model was present and no face was found, otherwise it is
                    // NO_MODEL.
                    taskEndListener.onFail(new File(modelPath).exists() ? LoadCallback.Case.NO_FACE
                            : LoadCallback.Case.NO_MODEL);
                }
            }
        }
    }
}
