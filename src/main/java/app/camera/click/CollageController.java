/*
 * Captures a set number of frames on a timer and stitches them into one square collage, which it
 * saves, thumbnails and opens for review. startCapture schedules a CaptureTask; each tick queues a
 * CaptureRunnable on the renderer, which feeds addBitmap until frameCount frames are held, and the
 * last frame triggers cancelCapture, composition and saving. The bitmaps list, status and
 * captureTask are shared between that capture path and the control methods cancelCapture, reset
 * and setCollageMode. setCollageMode must pick a layout before capturing, since frameCount starts
 * at 0.
 */
package app.camera.click;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.one.hw.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.update.ImageUtils;
import app.toast.ToastUtil;
import app.camera.controller.SaveCallback;
import app.camera.util.FileNameUtil;
import app.media.MediaSaver;

public class CollageController {
	public CameraMainActivity activity;
	/**
	 * Layout selector, 1 to 6; with the initial 0 there is no layout branch, so addBitmap composes
	 * nothing on the first frame and shows the error toast.
	 */
	public int collageMode = 0;
	
	/**
	 * Frames needed by the current layout, set by setCollageMode; addBitmap composes when the
	 * frame that makes the list this long arrives.
	 */
	public int frameCount = 0;
	public List<Bitmap> bitmaps;
	/**
	 * 1 while a timed capture runs, 0 otherwise; volatile because it is read and written both on
	 * the capture path through addBitmap and by the control methods.
	 */
	public volatile int status = 0;
    public final Timer timer = new Timer();
	/**
	 * The task scheduled by startCapture, or null when nothing is scheduled; CaptureRunnable
	 * checks it to drop frames that arrive after cancelling.
	 */
	public TimerTask captureTask = null;
	public CollageIndicatorView indicatorView;

	public File outputFile = null;

	/**
	 * Fixed file in app-private storage used as the save target on API 29 and later; each collage
	 * overwrites it before it is copied to the gallery.
	 */
	public String tempPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.jpg";

	public CollageController(CameraMainActivity activity, CollageIndicatorView collageIndicatorView){
		bitmaps = new ArrayList<>();
		this.activity = activity;
		indicatorView = collageIndicatorView;
	}
	/**
	 * Does nothing unless status is 1. Cancelling the TimerTask stops future ticks, but a
	 * CaptureRunnable already queued can still run and is stopped by its own captureTask check.
	 */
	public void cancelCapture(){
		if(isRunning()) {
			if (captureTask != null) {
				captureTask.cancel();
				captureTask = null;
			}
			status = 0;
		}
	}
	
	/**
	 * Discards every collected frame and stops any running capture; called on mode change and
	 * after each composition.
	 */
	public void reset(){
		bitmaps.clear();
		if(isRunning()){
			cancelCapture();
		}
	}
	
	public boolean isRunning(){
		return status == 1;
	}
	
	/**
	 * Only a real change resets, so reselecting the current mode keeps frames already taken; a
	 * mode with no branch below leaves frameCount at its previous value.
	 */
	public void setCollageMode(int mode){
		if(collageMode != mode) {
			collageMode = mode;
			reset();
			if (collageMode == 1) {
				// 2宫格
				frameCount = 2;
			} else if (collageMode == 2) {
				// 上下2宫格
				frameCount = 2; 
			} else if (collageMode == 3) {
				// 4宫格
				frameCount = 4;
			} else if(collageMode == 4){
				// Modes 4 and 5 both use three strips, placed side by side and stacked
				// respectively.
				frameCount = 3;
			}else if(collageMode == 5){
				frameCount = 3;
			}else if(collageMode == 6){
				// 九宫格
				frameCount = 9;
			}
			indicatorView.setCollageFlag(mode);
		}
	}
	
	/**
	 * Frames below frameCount - 1 are only stored; the next one completes the set. With frameCount
	 * 4, sizes 0, 1 and 2 store, and the frame arriving at size 3 becomes the fourth and triggers
	 * composition. Every crop takes its size from the first frame.
	 */
	public void addBitmap(Bitmap bitmap){
		if(bitmaps.size() < frameCount - 1){
			bitmaps.add(bitmap);
			// Indicator updates go through runOnUiThread because addBitmap is reached from the
			// runnable queued on the renderer.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					indicatorView.setIndex(bitmaps.size());
				}
			});
		}else{
            // Stopping the timer first keeps further frames from arriving while this last one is
            // composed.
            if (isRunning()) {
                cancelCapture();
            }
			
			bitmaps.add(bitmap);
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					indicatorView.setIndex(0);
				}
			});
			
			Bitmap result = null;
			if(collageMode == 1) {
				// 2宫格
                List<Bitmap> bitmaps = this.bitmaps;
                int width = bitmaps.get(0).getWidth();
                int height = bitmaps.get(0).getHeight();
                // A height-by-height square of two centre strips, each height/2 wide: for a
                // 720x1280 frame each strip is 640 wide starting at x = (720 - 640) / 2 = 40, and
                // the canvas is 1280x1280.
                result = Bitmap.createBitmap(height, height, Config.ARGB_8888);
                // 从每张图中间裁出宽度为高度一半的竖条
                Bitmap bitmap0 = Bitmap.createBitmap(bitmaps.get(0), (width - height / 2) / 2, 0, (height / 2), height);
                Bitmap bitmap1 = Bitmap.createBitmap(bitmaps.get(1), (width - height / 2) / 2, 0, (height / 2), height);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(bitmap0, 0, 0, paint);
                canvas.drawBitmap(bitmap1, (height / 2), 0, paint);
                // Only the cropped copies are recycled; the source frames stay in the list until
                // reset clears it.
                bitmap0.recycle();
                bitmap1.recycle();
            } else if(collageMode == 2) {
				// 上下2宫格
                List<Bitmap> bitmaps = this.bitmaps;
                int width = bitmaps.get(0).getWidth();
                int height = bitmaps.get(0).getHeight();
                // Two full-width bands of height width/2 stacked in a width-square: for 720x1280
                // each band is 360 high starting at y = (1280 - 360) / 2 = 460, giving 720x720.
                result = Bitmap.createBitmap(width, width, Config.ARGB_8888);
                Bitmap bitmap0 = Bitmap.createBitmap(bitmaps.get(0), 0, (height - width / 2) / 2, width, width / 2);
                Bitmap bitmap1 = Bitmap.createBitmap(bitmaps.get(1), 0, (height - width / 2) / 2, width, width / 2);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(bitmap0, 0, 0, paint);
                canvas.drawBitmap(bitmap1, 0, width / 2, paint);
                bitmap0.recycle();
                bitmap1.recycle();
			} else if(collageMode == 3) {
				// 4宫格
                List<Bitmap> bitmaps = this.bitmaps;
                int width = bitmaps.get(0).getWidth();
                int height = bitmaps.get(0).getHeight();
                // Four width-square centre crops in a 2x2 grid; for 720x1280 each crop starts at y
                // = 280 and the result is 1440x1440.
                result = Bitmap.createBitmap(width*2, width*2, Config.ARGB_8888);
                Bitmap bitmap0 = Bitmap.createBitmap(bitmaps.get(0), 0, (height - width) / 2, width, width);
                Bitmap bitmap1 = Bitmap.createBitmap(bitmaps.get(1), 0, (height - width) / 2, width, width);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmaps.get(2), 0, (height - width) / 2, width, width);
                Bitmap bitmap3 = Bitmap.createBitmap(bitmaps.get(3), 0, (height - width) / 2, width, width);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(bitmap0, 0, 0, paint);
                canvas.drawBitmap(bitmap1, width, 0, paint);
                canvas.drawBitmap(bitmap2, 0, width, paint);
                canvas.drawBitmap(bitmap3, width, width, paint);
                bitmap0.recycle();
                bitmap1.recycle();
                bitmap2.recycle();
                bitmap3.recycle();
            }else if(collageMode == 4){
				List<Bitmap> bitmaps = this.bitmaps;
				int width = bitmaps.get(0).getWidth();
				int height = bitmaps.get(0).getHeight();
				// Three centre strips of width height/3 in a height-square; for 720x1280 each is
				// 426 wide from x = 147, drawn at x 0, 426 and 853.
				result = Bitmap.createBitmap(height, height, Config.ARGB_8888);
				// 从每张图中间裁出宽度为高度三分之一的竖条
				Bitmap bitmap0 = Bitmap.createBitmap(bitmaps.get(0), (width - height / 3) / 2, 0, height/3, height);
				Bitmap bitmap1 = Bitmap.createBitmap(bitmaps.get(1), (width - height / 3) / 2, 0, height/3, height );
				Bitmap bitmap2 =  Bitmap.createBitmap (bitmaps.get(2), (width - height / 3) / 2,0,height/3,height);
				Canvas canvas = new Canvas(result);
				Paint paint = new Paint();
				canvas.drawBitmap(bitmap0, 0, 0, paint);
				canvas.drawBitmap(bitmap1, (height / 3), 0, paint);
				canvas.drawBitmap(bitmap2, (height *2/ 3), 0, paint);

				bitmap0.recycle();
				bitmap1.recycle();
				bitmap2.recycle();
			}else if(collageMode == 5){
				List<Bitmap> bitmaps = this.bitmaps;
				int width = bitmaps.get(0).getWidth();
				int height = bitmaps.get(0).getHeight();
				// Three centre bands of height width/3 stacked in a width-square; for 720x1280
				// each is 240 high from y = 520, drawn at y 0, 240 and 480.
				result = Bitmap.createBitmap(width, width, Config.ARGB_8888);
				// 从每张图中间裁出高度为宽度三分之一的横条
				Bitmap bitmap0 = Bitmap.createBitmap(bitmaps.get(0),0,(height - width / 3) / 2, width, width / 3);
				Bitmap bitmap1 = Bitmap.createBitmap(bitmaps.get(1),0,(height - width / 3) / 2, width, width / 3);
				Bitmap bitmap2 = Bitmap.createBitmap(bitmaps.get(2),0,(height - width / 3) / 2, width, width / 3);

				Canvas canvas = new Canvas(result);
				Paint paint = new Paint();
				canvas.drawBitmap(bitmap0, 0, 0, paint);
				canvas.drawBitmap(bitmap1, 0, (width / 3), paint);
				canvas.drawBitmap(bitmap2, 0, (width *2/ 3), paint);
				bitmap0.recycle();
				bitmap1.recycle();
				bitmap2.recycle();
			}else if(collageMode == 6){
				List<Bitmap> bitmaps = this.bitmaps;
				// The 3x3 grid needs a canvas of nine width-squares, 2160x2160 for a 720-wide
				// frame, so allocation failure is caught here.
				try {
					int width = bitmaps.get(0).getWidth();
					int height = bitmaps.get(0).getHeight();
					result = Bitmap.createBitmap(width * 3, width * 3, Config.ARGB_8888);
					Bitmap bitmap0 = Bitmap.createBitmap(bitmaps.get(0), 0, (height - width) / 2, width, width);
					Bitmap bitmap1 = Bitmap.createBitmap(bitmaps.get(1), 0, (height - width) / 2, width, width);
					Bitmap bitmap2 = Bitmap.createBitmap(bitmaps.get(2), 0, (height - width) / 2, width, width);
					Bitmap bitmap3 = Bitmap.createBitmap(bitmaps.get(3), 0, (height - width) / 2, width, width);
					Bitmap bitmap4 = Bitmap.createBitmap(bitmaps.get(4), 0, (height - width) / 2, width, width);
					Bitmap bitmap5 = Bitmap.createBitmap(bitmaps.get(5), 0, (height - width) / 2, width, width);
					Bitmap bitmap6 = Bitmap.createBitmap(bitmaps.get(6), 0, (height - width) / 2, width, width);
					Bitmap bitmap7 = Bitmap.createBitmap(bitmaps.get(7), 0, (height - width) / 2, width, width);
					Bitmap bitmap8 = Bitmap.createBitmap(bitmaps.get(8), 0, (height - width) / 2, width, width);

					Canvas canvas = new Canvas(result);
					Paint paint = new Paint();
					canvas.drawBitmap(bitmap0, 0, 0, paint);
					canvas.drawBitmap(bitmap1, width, 0, paint);
					canvas.drawBitmap(bitmap2, width * 2, 0, paint);

					canvas.drawBitmap(bitmap3, 0, width, paint);
					canvas.drawBitmap(bitmap4, width, width, paint);
					canvas.drawBitmap(bitmap5, width * 2, width, paint);

					canvas.drawBitmap(bitmap6, 0, width * 2, paint);
					canvas.drawBitmap(bitmap7, width, width * 2, paint);
					canvas.drawBitmap(bitmap8, width * 2, width * 2, paint);

					bitmap0.recycle();
					bitmap1.recycle();
					bitmap2.recycle();
					bitmap3.recycle();
					bitmap4.recycle();
					bitmap5.recycle();
					bitmap6.recycle();
					bitmap7.recycle();
					bitmap8.recycle();
				}catch (OutOfMemoryError e){
					// 内存不足时改用 RGB_565 重试
					try {
						int width = bitmaps.get(0).getWidth();
						int height = bitmaps.get(0).getHeight();
						// RGB_565 takes two bytes per pixel instead of four, halving the canvas; a
						// second failure leaves result null, which ends in the error toast.
						result = Bitmap.createBitmap(width * 3, width * 3, Config.RGB_565);
						Bitmap bitmap0 = Bitmap.createBitmap(bitmaps.get(0), 0, (height - width) / 2, width, width);
						Bitmap bitmap1 = Bitmap.createBitmap(bitmaps.get(1), 0, (height - width) / 2, width, width);
						Bitmap bitmap2 = Bitmap.createBitmap(bitmaps.get(2), 0, (height - width) / 2, width, width);
						Bitmap bitmap3 = Bitmap.createBitmap(bitmaps.get(3), 0, (height - width) / 2, width, width);
						Bitmap bitmap4 = Bitmap.createBitmap(bitmaps.get(4), 0, (height - width) / 2, width, width);
						Bitmap bitmap5 = Bitmap.createBitmap(bitmaps.get(5), 0, (height - width) / 2, width, width);
						Bitmap bitmap6 = Bitmap.createBitmap(bitmaps.get(6), 0, (height - width) / 2, width, width);
						Bitmap bitmap7 = Bitmap.createBitmap(bitmaps.get(7), 0, (height - width) / 2, width, width);
						Bitmap bitmap8 = Bitmap.createBitmap(bitmaps.get(8), 0, (height - width) / 2, width, width);

						Canvas canvas = new Canvas(result);
						Paint paint = new Paint();
						canvas.drawBitmap(bitmap0, 0, 0, paint);
						canvas.drawBitmap(bitmap1, width, 0, paint);
						canvas.drawBitmap(bitmap2, width * 2, 0, paint);

						canvas.drawBitmap(bitmap3, 0, width, paint);
						canvas.drawBitmap(bitmap4, width, width, paint);
						canvas.drawBitmap(bitmap5, width * 2, width, paint);

						canvas.drawBitmap(bitmap6, 0, width * 2, paint);
						canvas.drawBitmap(bitmap7, width, width * 2, paint);
						canvas.drawBitmap(bitmap8, width * 2, width * 2, paint);

						bitmap0.recycle();
						bitmap1.recycle();
						bitmap2.recycle();
						bitmap3.recycle();
						bitmap4.recycle();
						bitmap5.recycle();
						bitmap6.recycle();
						bitmap7.recycle();
						bitmap8.recycle();
					}catch (OutOfMemoryError e1){
						result = null;
					}

				}
			}
			// Frames are cleared before saving, so the next capture starts empty even if saving
			// stops early below.
			reset();
			final Bitmap newBitmap = result;
			if(newBitmap != null){
				try {
					// From API 29 the collage goes to the private temp path and is copied into the
					// gallery afterwards; older versions write straight to the storage helper's
					// output file. If choosing the file throws, the collage is dropped without a
					// message.
					if(Build.VERSION.SDK_INT >= 29){
						outputFile= new File(tempPath);
					} else {
						outputFile= activity.storage.getOutputFile(FileNameUtil.newImageName());
					}

				}catch (Exception e){
					return;
				}
			}else{
				ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
				return;
			}
			final CollageController collage = this;
			// When saving reports no error, the review screen opens through the activity, or
			// through a local broadcast carrying the path if the activity field is null.
			SaveCallback callback = new SaveCallback() {
				
				@Override
				public void onSaved(Exception e) {
					if(e == null){
						if(collage.activity != null) {
							collage.activity.openPictureReview(collage.outputFile.getAbsolutePath());
						}
						else {
							Intent intent = new Intent("show_review_picture");
							intent.putExtra("review_picture_data", collage.outputFile.getAbsolutePath());
							LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(intent);
						}
					}
				}
			};
			BitmapSaver.saveBitmap(newBitmap, outputFile.getAbsolutePath(), callback);
			activity.cameraController.glRender.scanFile(outputFile);
			
			// Scales the thumbnail to 100 px wide, keeping the aspect ratio: a 1440-wide collage
			// gives s of about 0.069 and a 100x100 thumbnail.
			float s = 100.0f/newBitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(s, s);
			activity.captureRequested = true;
			Bitmap thumb = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
			activity.cameraController.glRender.updateThumbnail(outputFile.getAbsolutePath(), thumb);
			activity.updateGalleryPulse(false);
			// On API 29 and later the temp file is copied into the gallery folder under a fresh
			// name, and lastSavedPath is set to the matching path in the storage folder; copy
			// errors are ignored.
			if(Build.VERSION.SDK_INT >= 29){
				if (activity != null) {
					try {
						String fileName = FileNameUtil.newImageName();
						String folderName = activity.storage.getFolderName();
						GLRender.lastSavedPath = activity.storage.getOutputFile(fileName).getAbsolutePath();
						MediaSaver.copyToGallery(activity, tempPath, fileName, folderName);

					} catch (Exception ignored){

					}
				} else {
					// Without an activity, the DCIM subfolder is chosen by
					// ImageUtils.isManufacturerEmpty().
					if(ImageUtils.isManufacturerEmpty()) {
						String fileName = FileNameUtil.newImageName();
						GLRender.lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
						MediaSaver.copyToGallery(CameraApplication.instance, tempPath, fileName, "Camera");
					}else {
						String fileName = FileNameUtil.newImageName();
						GLRender.lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "one hw camera" + File.separator + fileName;
						MediaSaver.copyToGallery(CameraApplication.instance, tempPath, fileName, "one hw camera");
					}

				}
			}
		}
	}
	
	/**
	 * par is both the initial delay and the period in milliseconds; Timer rejects a period that is
	 * not positive, so it must be greater than 0.
	 */
	public void startCapture(long par){
		status = 1;
		captureTask = new CaptureTask(this, par);
		timer.schedule(captureTask, par, par);
	}
	
}
