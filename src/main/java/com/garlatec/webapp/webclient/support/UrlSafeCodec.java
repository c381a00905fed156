package com.garlatec.webapp.webclient.support;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns a definition into a key that can stand in a URL path and back. The key is the definition's
 * text ({@link #format}) as UTF-8 in URL-safe Base64 with padding, so it always matches
 * <code>[A-Za-z0-9_\-]+=*</code>.
 *
 * @param <T> the type of the encoded definitions
 */
public abstract class UrlSafeCodec<T> {

	protected UrlSafeCodec() {
	}

	/**
	 * Returns the key of the definition.
	 *
	 * @throws UnsupportedEncodingException if the definition cannot be written as text.
	 */
	public final String encode(final T definition) throws UnsupportedEncodingException {
		try {
			return Base64.getUrlEncoder().encodeToString(format(definition).getBytes(StandardCharsets.UTF_8));
		} catch (final RuntimeException e) {
			throw failure("Cannot encode " + definition, e);
		}
	}

	/**
	 * Returns the definition of a key made by {@link #encode}.
	 *
	 * @throws UnsupportedEncodingException if the key is missing, damaged or names no definition.
	 */
	public final T decode(final String key) throws UnsupportedEncodingException {
		if (key == null)
			throw new UnsupportedEncodingException("No key.");
		try {
			return deserialize(new String(Base64.getUrlDecoder().decode(key), StandardCharsets.UTF_8));
		} catch (final RuntimeException e) {
			throw failure("Invalid key " + key, e);
		}
	}

	private static UnsupportedEncodingException failure(final String message, final RuntimeException cause) {
		final UnsupportedEncodingException e = new UnsupportedEncodingException(message);
		e.initCause(cause);
		return e;
	}

	protected abstract T deserialize(String code);

	protected abstract String format(T entry);
}
