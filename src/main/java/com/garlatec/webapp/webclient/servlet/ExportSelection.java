package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.login.DomainBean;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache entry: its key, the time of its last use, the administrators already logged into its
 * domain, the domain and the label of the exported file.
 */
final class ExportSelection {

	private final ResourceKey key;
	private final Set<Integer> adminIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
	private volatile long timestamp;
	private volatile DomainBean domain;
	private volatile String label;

	ExportSelection(final ResourceKey key, final long now) {
		this.key = key;
		this.timestamp = now;
	}

	static void setTimestamp(final ExportSelection selection, final long now) {
		selection.timestamp = now;
	}

	static void addIdTo(final ExportSelection selection, final int adminId) {
		selection.adminIds.add(adminId);
	}

	ResourceKey getKey() {
		return key;
	}

	long getTimestamp() {
		return timestamp;
	}

	boolean containsId(final int adminId) {
		return adminIds.contains(adminId);
	}

	DomainBean getDomain() {
		return domain;
	}

	void setDomain(final DomainBean domain) {
		this.domain = domain;
	}

	String getLabel() {
		return label;
	}

	void setLabel(final String label) {
		this.label = label;
	}
}
