package com.garlatec.webapp.webclient.servlet;

/**
 * A resource parsed from a request path and kept in a cache folder: the folder's key, the key of
 * the domain it belongs to and the name of the file inside the folder.
 */
public abstract class ServletResource {

	/** When set, each served resource is logged. */
	public static boolean verbose;

	private final ResourceKey key;
	private final int domainKey;
	private final String fileName;

	protected ServletResource(final String key, final int domainKey, final String fileName) {
		this.key = new ResourceKey(key);
		this.domainKey = domainKey;
		this.fileName = fileName;
	}

	public ResourceKey getKey() {
		return key;
	}

	/** Returns the key of the domain the resource belongs to. */
	public int getPriority() {
		return domainKey;
	}

	/** Returns the name of the file inside the key's folder. */
	public String getDescription() {
		return fileName;
	}
}
