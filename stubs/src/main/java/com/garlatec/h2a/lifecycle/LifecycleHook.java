// Stand-in for the maker's start/stop hook of a component.
package com.garlatec.h2a.lifecycle;

public interface LifecycleHook {
	void onStart();

	void onStop();
}
