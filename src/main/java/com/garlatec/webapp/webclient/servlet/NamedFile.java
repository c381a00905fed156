package com.garlatec.webapp.webclient.servlet;

import java.io.File;

/**
 * A cached file with the label it is shown under.
 */
public final class NamedFile {

	private final File file;
	private final String name;

	public NamedFile(final File file, final String name) {
		this.file = file;
		this.name = name;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}
}
