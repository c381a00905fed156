package com.garlatec.webapp.webclient.services;

import static org.junit.Assert.assertEquals;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.context.servlet.FacesContextImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServiceBeanTest {
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private FacesContext faces;

	@Before
	public void enterFaces() {
		HttpSession session = proxy(HttpSession.class);
		HttpServletRequest request = proxy(HttpServletRequest.class, session);
		faces = new FacesContextImpl(proxy(ServletContext.class), request, proxy(HttpServletResponse.class));
	}

	@After
	public void leaveFaces() {
		faces.release();
	}

	@Test
	public void theLastAllowedToolbarServiceIsMarkedLast() {
		assertEquals(Arrays.asList("service_logs"), lastInToolbar("admin"));
		assertEquals(Arrays.asList("service_logs"), lastInToolbar("logsonly"));
	}

	private List<String> lastInToolbar(String user) {
		AuthTicket ticket = AdminUserService.getInstance().login(user, user);
		TaskContextHolder.enter(new TaskContext(ticket));
		try {
			List<String> last = new ArrayList<String>();
			for (ServiceBean service : new AvailableServicesBean().getServices())
				if (service.getIsLastInToolbar())
					last.add(service.getLabel());
			return last;
		} finally {
			TaskContextHolder.leave(true);
			AdminUserService.getInstance().logout(ticket);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T proxy(Class<T> type, Object... session) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession": return session[0];
			case "getAttribute": return type == HttpSession.class ? attributes.get(a[0]) : null;
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			case "removeAttribute": return attributes.remove(a[0]);
			case "getAttributeNames": return Collections.enumeration(attributes.keySet());
			case "hashCode": return System.identityHashCode(p);
			case "equals": return p == a[0];
			default: return m.getReturnType() == boolean.class ? (Object) Boolean.FALSE : m.getReturnType() == int.class ? (Object) 0 : null;
			}
		});
	}
}
