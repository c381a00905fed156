// Stand-in for the management server's administrator account, read from stubdata/users.properties.
package com.garlatec.h2a.mgtserver.service;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdminUser {
	private final int id;
	private final String name;
	final String password;
	private final Set<String> permissions;
	private final Set<Integer> domainKeys;
	private final int[] dataTypes;
	private final int pageSetting;
	private final Set<Integer> hidden;

	AdminUser(String name, String spec) {
		// id;password;permissions;domains;data types;page setting;hidden element keys
		String[] f = (spec + ";;;;;;").split(";", -1);
		this.name = name;
		id = Integer.parseInt(f[0].trim());
		password = f[1].trim();
		permissions = new HashSet<String>(Arrays.asList(f[2].trim().split("\\s*,\\s*")));
		domainKeys = new HashSet<Integer>();
		for (int key : ints(f[3]))
			domainKeys.add(key);
		dataTypes = ints(f[4]);
		pageSetting = f[5].trim().isEmpty() ? 0 : Integer.parseInt(f[5].trim());
		hidden = new HashSet<Integer>();
		for (int key : ints(f[6]))
			hidden.add(key);
	}

	private static int[] ints(String list) {
		return list.trim().isEmpty() ? new int[0] : Arrays.stream(list.trim().split("\\s*,\\s*")).mapToInt(Integer::parseInt).toArray();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public Set<Integer> getDomainKeys() {
		return domainKeys;
	}

	public int[] getDataTypes() {
		return dataTypes.clone();
	}

	public int getPageSetting() {
		return pageSetting;
	}

	public boolean mayAccess(int elementKey) {
		return !hidden.contains(elementKey);
	}
}
