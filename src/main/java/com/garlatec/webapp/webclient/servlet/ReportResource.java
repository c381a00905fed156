package com.garlatec.webapp.webclient.servlet;

import com.garlatec.webapp.webclient.support.UrlSafeCodec;

import java.io.UnsupportedEncodingException;

/**
 * A file of a cached report: the decoded key (the definition), the domain of the report as
 * priority, and the file name inside the report's folder as description.
 */
public class ReportResource<T extends IntRange> extends ServletResource {

	private final T definition;

	protected ReportResource(final String key, final T definition, final String fileName){
		super(key, definition.getEnd(), fileName);
		this.definition = definition;
	}

	public final T getDefinition(){ return definition; }

	/**
	 * Decodes a report key. A key that does not decode, or that is not the one its definition
	 * encodes to, is damaged: every report has exactly one key and so one cache folder.
	 */
	protected static <T extends IntRange> T decode(final UrlSafeCodec<T> codec, final String key) throws UnsupportedEncodingException {
		try{
			final T definition = codec.decode(key);
			if( definition != null && key.equals(definition.toKey()) ) return definition;
		}catch(RuntimeException ex){ /* reported below */ }
		throw new UnsupportedEncodingException("Damaged report key: " + key);
	}
}
