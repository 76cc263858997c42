package cool.taomu.mysql;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.core.inter.Callback;
import cool.taomu.core.inter.ITaskQueue;
import cool.taomu.util.TimerLoop;

import org.eclipse.xtext.xbase.lib.InputOutput;

public class MysqlTask implements ITaskQueue {
	private ComboPooledDataSource dataSource;
	public void init() {
		String path = System.getProperty("user.dir");
		InputOutput.println(path);
		// The property must be set before the pool is built, so the pool reads this file under the
		// working directory; it must hold a config named stock_task.
		System.setProperty("com.mchange.v2.c3p0.cfg.xml", path+"/config/c3p0-config.xml");
		ComboPooledDataSource _comboPooledDataSource = new ComboPooledDataSource("stock_task");
		dataSource = _comboPooledDataSource;
	}

	@Override
	public TaomuRunnable poll() {
		return null;
	}

	@Override
	public boolean add(Runnable e) {
		return true;
	}

	@Override
	public TimerLoop trigger(Callback<TaomuRunnable> r) {
		return null;
	}
	
}
