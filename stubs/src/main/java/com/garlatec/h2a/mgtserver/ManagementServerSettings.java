// Stand-in for the management server's settings element (announcement), read from stubdata/servers.properties.
package com.garlatec.h2a.mgtserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ManagementServerSettings {
	private static final Properties DATA = new Properties();
	private final boolean announcementEnabled = Boolean.parseBoolean(data("mgt.announcement.enabled"));
	private final String announcementMessage = data("mgt.announcement");

	static {
		try (InputStream in = ManagementServerSettings.class.getResourceAsStream("/stubdata/servers.properties")) {
			DATA.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ManagementServerSettings get() {
		return new ManagementServerSettings();
	}

	public static String data(String key) {
		return DATA.getProperty(key, "");
	}

	public boolean isAnnouncementEnabled() {
		return announcementEnabled;
	}

	public String getAnnouncementMessage() {
		return announcementMessage;
	}
}
