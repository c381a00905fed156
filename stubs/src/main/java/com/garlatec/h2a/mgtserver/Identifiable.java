// Stand-in for the management server's interface of elements that have a stored id.
package com.garlatec.h2a.mgtserver;

public interface Identifiable {
	StorableId getStorableId();
}
