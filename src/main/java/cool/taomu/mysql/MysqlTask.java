/*
 * Keeps a task queue in the database_task table of a c3p0 pool named stock_task. add inserts a
 * row, poll claims the oldest row whose state is 0 by setting it to 1 inside one transaction, and
 * trigger repeatedly drains poll into a callback. init must run before any other call, since only
 * it creates the pool from which every JdbcUtils here borrows a connection.
 */
package cool.taomu.mysql;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.core.inter.Callback;
import cool.taomu.core.inter.ITaskQueue;
import cool.taomu.mysql.entity.DatabaseTaskEntity;
import cool.taomu.mysql.util.JdbcUtils;
import cool.taomu.util.TimerLoop;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.InputOutput;

public class MysqlTask implements ITaskQueue {
	private ComboPooledDataSource dataSource;
	public void init() {
		String path = System.getProperty("user.dir");
		InputOutput.println(path);
		// The c3p0 config path is built from the working directory and must be set before the pool
		// is created.
		System.setProperty("com.mchange.v2.c3p0.cfg.xml", path+"/config/c3p0-config.xml");
		dataSource = new ComboPooledDataSource("stock_task");
	}

	@Override
	public TaomuRunnable poll() {
		try (JdbcUtils jdbc = new JdbcUtils(dataSource)) {
			List<TaomuRunnable> tasks = new ArrayList<>();
			jdbc.transaction(j -> {
				// FOR UPDATE locks the selected row until the transaction commits, and limit 1
				// means each call claims at most one task.
				for (DatabaseTaskEntity row : j.queryEntity("select * from database_task where state = 0 order by updateDatetime limit 1 for update", DatabaseTaskEntity.class)) {
					j.update("update database_task set state = 1 where uuid = ?", row.getUuid());
					tasks.add(new TaomuRunnable(row.getUuid(), row.getScript()));
				}
			});
			// The list exists only to carry the row out of the lambda; null signals that no row
			// with state 0 was found.
			return tasks.isEmpty() ? null : tasks.get(0);
		} catch (Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
	}

	@Override
	public boolean add(Runnable e) {
		if (!(e instanceof TaomuRunnable task)) {
			return false;
		}
		try (JdbcUtils jdbc = new JdbcUtils(dataSource)) {
			return jdbc.update("insert into database_task(uuid, script) values(?, ?)", task.getUuid(), task.getScript()) == 1;
		} catch (Throwable ex) {
			throw Exceptions.sneakyThrow(ex);
		}
	}

	@Override
	public TimerLoop trigger(Callback<TaomuRunnable> r) {
		return new TimerLoop(() -> {
			// Polls until no pending row is left, so one tick of the loop can run several tasks in
			// a row.
			for (TaomuRunnable task = poll(); task != null; task = poll()) {
				r.call(task);
			}
		}, 1000);
	}
	
}
