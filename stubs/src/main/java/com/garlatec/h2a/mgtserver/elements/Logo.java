// Stand-in for the management server's logo element: an image read from stubdata/logo-<key>.png.
package com.garlatec.h2a.mgtserver.elements;

import java.io.IOException;
import java.io.InputStream;

public final class Logo {
	private final String name;
	private final byte[] binary;

	private Logo(String name, byte[] binary) {
		this.name = name;
		this.binary = binary;
	}

	public static Logo get(int key) {
		try (InputStream in = Logo.class.getResourceAsStream("/stubdata/logo-" + key + ".png")) {
			return in == null ? null : new Logo("logo-" + key + ".png", in.readAllBytes());
		} catch (IOException e) {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public byte[] getBinary() {
		return binary;
	}
}
