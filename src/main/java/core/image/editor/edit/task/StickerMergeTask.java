package core.image.editor.edit.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * Saving from the main menu with tags on the picture: draws the tag layer onto the picture (matrix maps picture
 * pixels to the screen, so the layer is drawn through its inverse), makes that the picture and starts the save.
 */
public class StickerMergeTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public Matrix matrix;
    private final EditImageActivity activity;

    public StickerMergeTask(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        return params[0].copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        Matrix inverse = new Matrix();
        if (matrix != null && matrix.invert(inverse)) {
            canvas.concat(inverse);
        }
        activity.tagStickerPanel.draw(canvas);
        activity.currentBitmap = bitmap;
        activity.refreshPreview();
    }
}
