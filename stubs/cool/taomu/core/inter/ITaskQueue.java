// Stand-in for the taomu core's task queue interface: only the members MysqlTask overrides.
package cool.taomu.core.inter;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.util.TimerLoop;

public interface ITaskQueue {
	TaomuRunnable poll();

	boolean add(Runnable e);

	TimerLoop trigger(Callback<TaomuRunnable> r);
}
