// Stand-in for the taomu core's script task: an id and a JavaScript text that run() evaluates.
package cool.taomu.core;

import java.util.UUID;

import javax.script.ScriptEngineManager;

import org.eclipse.xtext.xbase.lib.Exceptions;

public class TaomuRunnable implements Runnable {
	private final String uuid;

	private final String script;

	public TaomuRunnable(String uuid, String script) {
		this.uuid = uuid;
		this.script = script;
	}

	public TaomuRunnable(String script) {
		this(UUID.randomUUID().toString(), script);
	}

	public String getUuid() {
		return uuid;
	}

	public String getScript() {
		return script;
	}

	@Override
	public void run() {
		try {
			new ScriptEngineManager().getEngineByName("javascript").eval(script);
		} catch (Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
}
