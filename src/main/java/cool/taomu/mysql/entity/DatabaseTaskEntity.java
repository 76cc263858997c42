/*
 * Plain bean for one database_task row, filled by JdbcUtils.queryEntity through dbutils
 * BeanListHandler, which matches column names to these setters. Its toString prints all six fields
 * by name.
 */
package cool.taomu.mysql.entity;

import java.sql.Timestamp;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend.lib.annotations.ToString;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

/**
 * 数据库任务队列实体
 */
@Accessors
@ToString
public class DatabaseTaskEntity {
	/**
	 * Key that poll uses to update the claimed row; it is carried with script into the
	 * TaomuRunnable.
	 */
	private String uuid;

	private String script;

	/**
	 * Column that poll orders by, so the row with the earliest value is claimed first.
	 */
	private Timestamp updateDatetime;

	/**
	 * poll selects only rows holding 0 and sets a claimed row to 1.
	 */
	private int state;

	private boolean timerTask;

	private boolean tempTask;

	@Pure
	public String getUuid() {
		return this.uuid;
	}
	
	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}
	
	@Pure
	public String getScript() {
		return this.script;
	}
	
	public void setScript(final String script) {
		this.script = script;
	}
	
	@Pure
	public Timestamp getUpdateDatetime() {
		return this.updateDatetime;
	}
	
	public void setUpdateDatetime(final Timestamp updateDatetime) {
		this.updateDatetime = updateDatetime;
	}
	
	@Pure
	public int getState() {
		return this.state;
	}
	
	public void setState(final int state) {
		this.state = state;
	}
	
	@Pure
	public boolean isTimerTask() {
		return this.timerTask;
	}
	
	public void setTimerTask(final boolean timerTask) {
		this.timerTask = timerTask;
	}
	
	@Pure
	public boolean isTempTask() {
		return this.tempTask;
	}
	
	public void setTempTask(final boolean tempTask) {
		this.tempTask = tempTask;
	}
	
	@Override
	@Pure
	public String toString() {
		ToStringBuilder b = new ToStringBuilder(this);
		b.add("uuid", this.uuid);
		b.add("script", this.script);
		b.add("updateDatetime", this.updateDatetime);
		b.add("state", this.state);
		b.add("timerTask", this.timerTask);
		b.add("tempTask", this.tempTask);
		return b.toString();
	}
	
}
