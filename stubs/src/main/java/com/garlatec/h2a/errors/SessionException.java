// Stand-in for the maker's exception h2a.errors.SessionException.
package com.garlatec.h2a.errors;

public class SessionException extends Exception {
}
