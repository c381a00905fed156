// Stand-in for the web server's catalogue of pages and their titles.
package com.garlatec.webserver.page;

public enum Page {
	PAGE_WEB_PORTAL("Web Portal");

	private final String title;

	Page(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
