// Stand-in for the maker's exception util.service.ServiceException.
package com.garlatec.util.service;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
