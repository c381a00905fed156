// Stand-in for the maker's reload notification: a polling watcher that fires listeners when a watched file changes.
package com.garlatec.util.reload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class ReloadEvent {
	private static final List<Watch> WATCHES = new ArrayList<Watch>();
	private static Timer timer;

	private ReloadEvent() {
	}

	public static synchronized void register(File file, ReloadEventListener listener) {
		WATCHES.add(new Watch(file, listener));
		if (timer == null) {
			timer = new Timer("reload-watcher", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					poll();
				}
			}, 1000, 1000);
		}
	}

	public static synchronized void unregister(ReloadEventListener listener) {
		WATCHES.removeIf(w -> w.listener == listener);
		if (WATCHES.isEmpty() && timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private static void poll() {
		List<Watch> changed = new ArrayList<Watch>();
		synchronized (ReloadEvent.class) {
			for (Watch w : WATCHES)
				if (w.update())
					changed.add(w);
		}
		for (Watch w : changed)
			try {
				w.listener.reloaded(new ReloadEvent());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
	}

	private static final class Watch {
		final File file;
		final ReloadEventListener listener;
		long stamp;

		Watch(File file, ReloadEventListener listener) {
			this.file = file;
			this.listener = listener;
			update();
		}

		boolean update() {
			long now = file.lastModified() * 31 + file.length();
			boolean changed = now != stamp;
			stamp = now;
			return changed;
		}
	}
}
