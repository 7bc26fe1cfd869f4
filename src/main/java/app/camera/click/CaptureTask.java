/*
 * Timer task that on each tick queues a CaptureRunnable on the GL renderer, so the frame is
 * grabbed there rather than on the Timer thread.
 */
package app.camera.click;

import java.util.TimerTask;

public class CaptureTask extends TimerTask{
	public final CollageController collageController;
	public final long period;
	
	public CaptureTask(CollageController collageController, long period){
		this.collageController = collageController;
		this.period = period;
	}

	@Override
	public void run() {
		collageController.activity.glRender.queueTask(new CaptureRunnable(this));
	}

}
