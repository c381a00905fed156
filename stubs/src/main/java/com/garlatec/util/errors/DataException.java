// Stand-in for the maker's exception util.errors.DataException.
package com.garlatec.util.errors;

public class DataException extends Exception {
}
