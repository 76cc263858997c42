/*
 * Tests a task queue that keeps TaomuRunnable tasks in the database_task table: the order and
 * single hand-out of added tasks, refusal of a plain Runnable, and delivery through trigger until
 * the returned TimerLoop stops. All tests share one queue, and the table is emptied before and
 * after each test.
 */
package cool.taomu.mysql;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.mysql.util.JdbcUtilsTest;
import cool.taomu.util.TimerLoop;

class MysqlTaskTest {
	/**
	 * Static so init runs once, when the class loads, before any test uses the queue.
	 */
	static final MysqlTask QUEUE = new MysqlTask();
	static {
		QUEUE.init();
	}

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		// Reuses JdbcUtilsTest's delete so rows left by one test are never polled by another.
		new JdbcUtilsTest().clean();
	}

	@Test
	void pollHandsOutAddedTasksOnceInOrder() {
		TaomuRunnable first = new TaomuRunnable("1");
		TaomuRunnable second = new TaomuRunnable("2");
		assertTrue(QUEUE.add(first));
		assertTrue(QUEUE.add(second));
		for (TaomuRunnable task : List.of(first, second)) {
			TaomuRunnable polled = QUEUE.poll();
			assertEquals(task.getUuid(), polled.getUuid());
			assertEquals(task.getScript(), polled.getScript());
		}
		// Both rows have been handed out, so a further poll finds none and returns null.
		assertNull(QUEUE.poll());
	}

	@Test
	void addRefusesPlainRunnable() {
		assertFalse(QUEUE.add(() -> {}));
		assertNull(QUEUE.poll());
	}

	@Test
	void triggerHandsTasksToCallbackUntilStopped() throws Exception {
		BlockingQueue<TaomuRunnable> got = new LinkedBlockingQueue<>();
		TimerLoop loop = QUEUE.trigger(got::add);
		TaomuRunnable task = new TaomuRunnable("1");
		QUEUE.add(task);
		// Waits up to five seconds. On timeout poll returns null and getUuid throws, which fails
		// the test.
		assertEquals(task.getUuid(), got.poll(5, TimeUnit.SECONDS).getUuid());
		loop.stop();
		// The pauses let any timer run already under way finish, so an empty queue afterwards
		// shows the stopped loop polls no more.
		Thread.sleep(1000);
		QUEUE.add(new TaomuRunnable("2"));
		Thread.sleep(1500);
		assertTrue(got.isEmpty());
	}
}
