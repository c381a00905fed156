// Stand-in for the maker's exception h2a.errors.InvalidFilterException.
package com.garlatec.h2a.errors;

public class InvalidFilterException extends FilterException {
	public InvalidFilterException(String message) {
		super(message);
	}

	public InvalidFilterException(String message, Throwable cause) {
		super(message, cause);
	}
}
