// Stand-in for the maker's boxing helper.
package com.garlatec.util;

public final class Integers {
	public static Integer valueOf(int value) {
		return Integer.valueOf(value);
	}
}
