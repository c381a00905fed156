package com.garlatec.webapp.webclient.servlet;

/**
 * The cleaner thread of a cache servlet: removes the expired folders until the servlet stops.
 */
final class ServletThread extends Thread {

	private final CacheServlet<?> servlet;

	ServletThread(final CacheServlet<?> servlet, final String name) {
		super(name);
		this.servlet = servlet;
		setDaemon(true);
	}

	@Override
	public void run() {
		CacheServlet.runCleanup(servlet);
	}
}
