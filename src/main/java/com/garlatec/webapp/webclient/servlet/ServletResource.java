package com.garlatec.webapp.webclient.servlet;

/**
 * A resource parsed from a request path and kept in a cache folder: the folder's key, the key of
 * the domain it belongs to (its priority) and the name of the file inside the folder.
 */
public abstract class ServletResource {

	/** When set, each served resource is logged. */
	public static boolean verbose;

	private final ResourceKey key;
	private final int priority;
	private final String description;

	protected ServletResource(final String key, final int priority, final String description) {
		this.key = new ResourceKey(key);
		this.priority = priority;
		this.description = description;
	}

	public ResourceKey getKey() {
		return key;
	}

	/** Returns the key of the domain the resource belongs to. */
	public int getPriority() {
		return priority;
	}

	/** Returns the name of the file inside the key's folder. */
	public String getDescription() {
		return description;
	}
}
