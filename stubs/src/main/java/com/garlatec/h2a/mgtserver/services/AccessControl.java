// Stand-in for the management server's access control: domains from stubdata/domains.properties, granted per user.
package com.garlatec.h2a.mgtserver.services;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import com.garlatec.h2a.mgtserver.domain.Domain;
import com.garlatec.h2a.mgtserver.service.AdminUser;

public final class AccessControl {
	private static final AccessControl INSTANCE = new AccessControl();
	private final TreeMap<Integer, Domain> domains = new TreeMap<Integer, Domain>();

	private AccessControl() {
		Properties data = new Properties();
		try (InputStream in = AccessControl.class.getResourceAsStream("/stubdata/domains.properties")) {
			data.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String key : data.stringPropertyNames())
			domains.put(Integer.valueOf(key), new Domain(Integer.parseInt(key), data.getProperty(key)));
	}

	public static AccessControl getInstance() {
		return INSTANCE;
	}

	public Collection<Integer> getAccessibleDomains(AdminUser user, boolean includeShared) {
		return user.getDomainKeys();
	}

	public List<Domain> getGrantedDomains(AdminUser user) {
		List<Domain> granted = new ArrayList<Domain>();
		for (Domain domain : domains.values())
			if (user.getDomainKeys().contains(domain.getKey()))
				granted.add(domain);
		return granted;
	}

	public Domain getDomain(int key) {
		return domains.get(key);
	}

	public Domain getDomain(String name) {
		for (Domain domain : domains.values())
			if (domain.getName().equals(name))
				return domain;
		return null;
	}
}
