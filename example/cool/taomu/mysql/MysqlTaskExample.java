package cool.taomu.mysql;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.util.TimerLoop;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the taomu core's part: queues each argument as a script task, then runs the tasks that
 * come back out of the table.
 */
public class MysqlTaskExample {
	public static void main(String[] args) throws InterruptedException {
		MysqlTask queue = new MysqlTask();
		queue.init();
		for (String script : args) {
			queue.add(new TaomuRunnable(script));
		}
		CountDownLatch done = new CountDownLatch(args.length);
		TimerLoop loop = queue.trigger(task -> {
			task.run();
			done.countDown();
		});
		done.await(30, TimeUnit.SECONDS);
		loop.stop();
	}
}
