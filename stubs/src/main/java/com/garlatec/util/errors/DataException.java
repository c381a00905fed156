// Stand-in for the maker's exception util.errors.DataException.
package com.garlatec.util.errors;

public class DataException extends Exception {
	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}
}
