// Stand-in for the web server's named log4j loggers.
package com.garlatec.webserver;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class ServerLogs {
	static {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.INFO);
		}
	}

	public static final Logger ServerLog = Logger.getLogger("webserver.server");
	public static final Logger ClientLog = Logger.getLogger("webserver.client");
	public static final Logger logger = Logger.getLogger("webserver");
	public static final Logger REPORT = Logger.getLogger("webserver.report");
	public static final Logger ERROR = Logger.getLogger("webserver.error");
	public static final Logger SERVICE = Logger.getLogger("webserver.service");
	public static final Logger htmlLogDetails = Logger.getLogger("webserver.logs.html");
	public static final Logger pdfLogDetails = Logger.getLogger("webserver.logs.pdf");
	public static final Logger htmlReport = Logger.getLogger("webserver.reports.html");
}
