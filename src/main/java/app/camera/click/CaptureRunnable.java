/*
 * Renders, reads back and processes one GL frame, then hands it to CollageController.addBitmap;
 * for periodic captures it also posts an overlay flash to the UI thread.
 */
package app.camera.click;

import android.graphics.Bitmap;

public class CaptureRunnable implements Runnable{
	public final CaptureTask task;
	
	public CaptureRunnable(CaptureTask captureTask){
		task = captureTask;
	}
	
	@Override
	public void run() {
		task.collageController.activity.glRender.renderFrame();
		Bitmap bitmap = task.collageController.activity.glRender.captureFrame();
		bitmap = task.collageController.activity.glRender.processFrame(bitmap);
		// cancelCapture nulls captureTask, so a frame queued just before cancelling is dropped
		// here instead of being added.
		if(task.collageController.captureTask != null){
			if(task.period > 0){
				task.collageController.activity.runOnUiThread(new ActivityRefreshRunnable(this));
			}
			task.collageController.addBitmap(bitmap);
		}
	}

}
