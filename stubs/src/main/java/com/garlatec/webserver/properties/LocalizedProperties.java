// Stand-in for the web server's properties file of one locale (read as UTF-8, else ISO-8859-1).
package com.garlatec.webserver.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

public class LocalizedProperties extends Properties {
	private final Locale locale;
	private final URL source;

	public LocalizedProperties(Locale locale, URL source) throws IOException {
		this.locale = locale;
		this.source = source;
		byte[] bytes;
		try (InputStream in = source.openStream()) {
			bytes = in.readAllBytes();
		}
		String text;
		try {
			text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			text = new String(bytes, StandardCharsets.ISO_8859_1);
		}
		load(new StringReader(text));
	}

	public Locale getLocaleForProperties() {
		return locale;
	}

	public URL getSource() {
		return source;
	}
}
