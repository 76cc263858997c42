// Stand-in for the taomu core's TimerLoop: runs body at once, then every period milliseconds, on a daemon timer.
package cool.taomu.util;

import java.util.Timer;
import java.util.TimerTask;

public class TimerLoop {
	private final Timer timer = new Timer(true);

	public TimerLoop(Runnable body, long period) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				body.run();
			}
		}, 0, period);
	}

	public void stop() {
		timer.cancel();
	}
}
