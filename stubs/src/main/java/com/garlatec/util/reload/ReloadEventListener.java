// Stand-in for the maker's listener of configuration reloads.
package com.garlatec.util.reload;

public interface ReloadEventListener {
	void reloaded(ReloadEvent event);
}
