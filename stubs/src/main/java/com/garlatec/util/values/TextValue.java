// Stand-in for the maker's marker of a text filter value.
package com.garlatec.util.values;

public interface TextValue {
}
