// Stand-in for the maker's exception h2a.errors.RequestException.
package com.garlatec.h2a.errors;

public class RequestException extends Exception {
}
