// Stand-in for the maker's utility library: collection helpers.
package com.garlatec.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.garlatec.util.ItemMapper;

public final class CollectionUtil {
	public static <T> List<T> mapList(Collection<?> items, ItemMapper<T> mapper) {
		List<T> result = new ArrayList<T>(items.size());
		for (Object item : items)
			result.add(mapper.map(item));
		return result;
	}
}
