// Stand-in for the maker's exception util.export.ExportException.
package com.garlatec.util.export;

public class ExportException extends Exception {
	public ExportException(String message) {
		super(message);
	}

	public ExportException(String message, Throwable cause) {
		super(message, cause);
	}
}
