// Stand-in for the management server's account and session service: users from stubdata/users.properties, sessions in memory.
package com.garlatec.h2a.mgtserver.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.util.service.ServiceException;

public final class AdminUserService {
	private static final AdminUserService INSTANCE = new AdminUserService();
	private final Map<String, AdminUser> users = new LinkedHashMap<String, AdminUser>();
	private final Set<AuthTicket> sessions = new HashSet<AuthTicket>();
	private final int maxSessions;

	private AdminUserService() {
		Properties data = new Properties();
		try (InputStream in = AdminUserService.class.getResourceAsStream("/stubdata/users.properties")) {
			data.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		maxSessions = Integer.parseInt(data.getProperty("max.sessions", "20"));
		for (String name : data.stringPropertyNames())
			if (name.startsWith("user."))
				users.put(name.substring(5), new AdminUser(name.substring(5), data.getProperty(name)));
	}

	public static AdminUserService getInstance() {
		return INSTANCE;
	}

	public AdminUser getAdminUser(int adminId) throws ServiceException {
		for (AdminUser user : users.values())
			if (user.getId() == adminId)
				return user;
		throw new ServiceException("No administrator " + adminId);
	}

	public synchronized AuthTicket login(String name, String password) {
		AdminUser user = name == null ? null : users.get(name);
		if (user == null || !user.password.equals(password))
			return null;
		return open(new AuthTicket(user, -1));
	}

	public synchronized boolean isFull() {
		return sessions.size() >= Integer.getInteger("stub.maxSessions", maxSessions);
	}

	public synchronized AuthTicket loginToDomain(AuthTicket ticket, int domainKey) {
		if (!sessions.contains(ticket) || !ticket.getUser().getDomainKeys().contains(domainKey))
			return null;
		return open(new AuthTicket(ticket.getUser(), domainKey));
	}

	private AuthTicket open(AuthTicket ticket) {
		sessions.add(ticket);
		return ticket;
	}

	public synchronized void logout(AuthTicket ticket) {
		sessions.remove(ticket);
	}
}
