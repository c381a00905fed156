package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.log.FilteredLogQuery;
import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.io.UnsupportedEncodingException;

/**
 * A cached export of one log record: the key is the encoded definition of the record, and the
 * record's log index is the key of its domain.
 *
 * @param <T> the definition of the record
 */
public class LogExport<T extends FilteredLogQuery> extends ServletResource {

	private final T definition;

	/**
	 * @throws UnsupportedEncodingException if the key does not decode to a definition.
	 */
	protected LogExport(final String key, final String fileName, final UrlSafeCodec<T> codec) throws UnsupportedEncodingException {
		this(key, fileName, codec.decode(key));
	}

	private LogExport(final String key, final String fileName, final T definition) {
		super(key, definition.getLogIndex(), fileName);
		this.definition = definition;
	}

	public T getDefinition() {
		return definition;
	}
}
