/*
 * Flashes the camera activity's overlay; CaptureRunnable posts it to the UI thread after each
 * timed frame, and any exception from the call is swallowed.
 */
package app.camera.click;

public class ActivityRefreshRunnable implements Runnable{
	public final CaptureRunnable captureRunnable;
	
	public ActivityRefreshRunnable(CaptureRunnable runnable){
		captureRunnable = runnable;
	}
	@Override
	public void run() {
		try{
			captureRunnable.task.collageController.activity.animateOverlayFlash();
		}catch(Exception e){
			
		}
	}	
}
