// Stand-in for the maker's exception util.export.EmptyResultException.
package com.garlatec.util.export;

public class EmptyResultException extends Exception {
	public EmptyResultException(String message) {
		super(message);
	}
}
