// Stand-in for the log server's data type mask: a set of log data type ids.
package com.garlatec.dataserver.datadefinitions;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.TreeSet;

public final class DataTypeMask {
	public static final DataTypeMask FIREWALL = new DataTypeMask(1);
	public static final DataTypeMask IPS = new DataTypeMask(2);
	public static final DataTypeMask ALERT = new DataTypeMask(3);
	public static final DataTypeMask SSL_VPN = new DataTypeMask(4);
	public static final DataTypeMask AUDIT = new DataTypeMask(5);
	public static final DataTypeMask THIRD_PARTY = new DataTypeMask(6);
	public static final DataTypeMask IPS_AND_FIREWALL = new DataTypeMask(1, 2);
	public static final DataTypeMask DEFAULT = new DataTypeMask(1, 2, 3, 4, 5, 6);

	private final int[] typeIds;

	public DataTypeMask(int... typeIds) {
		this.typeIds = Arrays.stream(typeIds).distinct().sorted().toArray();
	}

	public DataTypeMask(DataTypeMask... masks) {
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (DataTypeMask mask : masks)
			for (int id : mask.typeIds)
				ids.add(id);
		this.typeIds = ids.stream().mapToInt(Integer::intValue).toArray();
	}

	public int[] getTypeIds() {
		return typeIds.clone();
	}

	public boolean contains(int typeId) {
		return Arrays.binarySearch(typeIds, typeId) >= 0;
	}

	public boolean isExcludedBy(DataTypeMask allowed) throws RemoteException {
		for (int id : typeIds)
			if (!allowed.contains(id))
				return true;
		return false;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DataTypeMask && Arrays.equals(typeIds, ((DataTypeMask) o).typeIds);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(typeIds);
	}

	@Override
	public String toString() {
		return Arrays.toString(typeIds).replaceAll("[\\[\\] ]", "");
	}
}
