// Stand-in for the gateway server's settings element (announcement), read from stubdata/servers.properties.
package com.garlatec.h2a.mgtserver;

public final class GwServerSettings {
	private final boolean announcementEnabled = Boolean.parseBoolean(ManagementServerSettings.data("gw.announcement.enabled"));
	private final String announcementMessage = ManagementServerSettings.data("gw.announcement");

	public static GwServerSettings get() {
		return new GwServerSettings();
	}

	public boolean isAnnouncementEnabled() {
		return announcementEnabled;
	}

	public String getAnnouncementMessage() {
		return announcementMessage;
	}
}
