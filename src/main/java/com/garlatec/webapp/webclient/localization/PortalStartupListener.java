package com.garlatec.webapp.webclient.localization;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * The portal's start-up listener (listed in web.xml): creates the message bundle lookup and runs
 * its hooks when the web application starts and stops.
 */
public final class PortalStartupListener implements ServletContextListener {
	private LocalizationLookup lookup;

	@Override
	public void contextInitialized(final ServletContextEvent event) {
		lookup = new LocalizationLookup(LocalizationLookup.BASE_NAME, LocalizationLookup.class.getClassLoader());
		lookup.getHooks().onStart();
	}

	@Override
	public void contextDestroyed(final ServletContextEvent event) {
		if (lookup != null) {
			lookup.getHooks().onStop();
			lookup = null;
		}
	}
}
