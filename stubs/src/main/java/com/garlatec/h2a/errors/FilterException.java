// Stand-in for the maker's exception h2a.errors.FilterException.
package com.garlatec.h2a.errors;

public class FilterException extends java.rmi.RemoteException {
	public FilterException(String message) {
		super(message);
	}

	public FilterException(String message, Throwable cause) {
		super(message, cause);
	}
}
