// Stand-in for the management server's versioned store entry: the time its element was last stored.
package com.garlatec.h2a.mgtserver.store;

import com.garlatec.model.StoredObject;

public final class VersionedObject extends StoredObject {
	private final long lastModified;

	VersionedObject(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getLastModified() {
		return lastModified;
	}
}
