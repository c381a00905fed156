// Stand-in for the maker's marker of a single filter value (one address, for example).
package com.garlatec.util.values;

public interface SingleValue {
}
