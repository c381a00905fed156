// Stand-in for the management server's administrative domain, read from stubdata/domains.properties.
package com.garlatec.h2a.mgtserver.domain;

import java.util.Comparator;

public final class Domain {
	public static final Comparator<Domain> NAME_COMPARATOR = Comparator.comparing(Domain::getName, String.CASE_INSENSITIVE_ORDER);
	private final int key;
	private final String name;
	private final Integer logoFid;
	private final boolean announcementEnabled;
	private final String announcementMessage;

	public Domain(int key, String spec) {
		// name;logo key;announcement enabled;announcement
		String[] f = (spec + ";;;").split(";", 4);
		this.key = key;
		name = f[0].trim();
		logoFid = f[1].trim().isEmpty() ? null : Integer.valueOf(f[1].trim());
		announcementEnabled = Boolean.parseBoolean(f[2].trim());
		announcementMessage = f[3].replace(";", "");
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public Integer getLogoFid() {
		return logoFid;
	}

	public boolean isAnnouncementEnabled() {
		return announcementEnabled;
	}

	public String getAnnouncementMessage() {
		return announcementMessage;
	}
}
