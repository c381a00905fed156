// Stand-in for the maker's exception h2a.errors.AccessException.
package com.garlatec.h2a.errors;

public class AccessException extends Exception {
	public AccessException(String message) {
		super(message);
	}
}
