// Stand-in for the maker's utility library: maps one item to another.
package com.garlatec.util;

public interface ItemMapper<T> {
	T map(Object item);
}
