// Stand-in for the management server's object store: keeps an entry per element, stamped when first stored.
package com.garlatec.h2a.mgtserver.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.garlatec.h2a.mgtserver.elements.Logo;
import com.garlatec.model.StoredObject;
import com.garlatec.util.service.ServiceException;

public final class ObjectStore {
	private static final ObjectStore INSTANCE = new ObjectStore();
	private final Map<String, StoredObject> entries = new ConcurrentHashMap<String, StoredObject>();

	public static ObjectStore getInstance() {
		return INSTANCE;
	}

	public StoredObject lookup(Logo logo) throws ServiceException {
		if (logo == null || logo.getName() == null)
			throw new ServiceException("No stored element to look up.");
		return entries.computeIfAbsent(logo.getName(), name -> new VersionedObject(System.currentTimeMillis() / 1000 * 1000));
	}
}
