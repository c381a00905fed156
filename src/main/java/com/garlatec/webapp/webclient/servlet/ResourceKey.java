package com.garlatec.webapp.webclient.servlet;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The name of a cache folder, equal to any key of the same name, with the lock that guards the
 * folder's filling. The cache keeps the first key of a name so all its users share one lock.
 */
final class ResourceKey {

	private final String name;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	ResourceKey(final String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	ReentrantReadWriteLock getLock() {
		return lock;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof ResourceKey && ((ResourceKey) other).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
