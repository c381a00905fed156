package com.garlatec.webapp.webclient;

import java.io.File;

/**
 * The folders in which the portal keeps the files it generates, all under one data folder: the
 * system property <code>webclient.data.dir</code>, by default <code>target/data</code>.
 */
public final class DataDirectories {

	/** The data folder. */
	public static final String dataDir = new File(System.getProperty("webclient.data.dir", "target" + File.separator + "data")).getAbsolutePath();

	/** The cached details of single log records. */
	public static final String logDetailsDir = dataDir + File.separator + "logdetails";

	/** The cached reports. */
	public static final String reportsDir = dataDir + File.separator + "reports";
}
