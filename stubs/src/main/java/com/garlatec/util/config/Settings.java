// Stand-in for the maker's node settings: integer settings read from system properties.
package com.garlatec.util.config;

public final class Settings {
	public static int getInt(String key, int defaultValue) {
		return Integer.getInteger(key, defaultValue);
	}
}
