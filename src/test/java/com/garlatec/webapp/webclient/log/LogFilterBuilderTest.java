/*
 * Checks the filter text that buildLogFilterQuery builds from a LogBrowserPageBean's settings,
 * with no page involved. enter logs the user in, enters the domain and puts the ticket into the
 * current task context before creating the bean. leave runs after each test, logs that ticket out
 * and leaves the context. QueryNavigationTest reuses enter.
 */
package com.garlatec.webapp.webclient.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.h2a.errors.InvalidFilterException;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.util.net.IpAddressUtil;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * The filter text that buildLogFilterQuery makes from the page's choices.
 */
public class LogFilterBuilderTest {

	/**
	 * The expected text of stored filter 101, which matches discard or refuse actions.
	 */
	private static final String BLOCKED = "(or (eq action \"discard\") (eq action \"refuse\"))";
	/**
	 * The expected text that the IPS-and-firewall data type contributes on its own, matching the
	 * HTTP and HTTPS services.
	 */
	private static final String WEB = "(or (eq service \"HTTP\") (eq service \"HTTPS\"))";

	/**
	 * The ticket is in the task context before the bean is made. leave later reads that same
	 * ticket back from the context to log it out. The password equals the user name.
	 */
	static LogBrowserPageBean enter(String user, int domainKey) throws Exception {
		AdminUserService users = AdminUserService.getInstance();
		AuthTicket ticket = users.loginToDomain(users.login(user, user), domainKey);
		TaskContextHolder.enter(new TaskContext(ticket));
		return new LogBrowserPageBean();
	}

	@After
	public void leave() {
		AdminUserService.getInstance().logout(TaskContextHolder.current().getTicket());
		TaskContextHolder.leave(true);
	}

	private static String query(LogBrowserPageBean bean) throws Exception {
		return LogFilterBuilder.buildLogFilterQuery(bean);
	}

	@Test
	public void quickAndStoredFilters() throws Exception {
		LogBrowserPageBean bean = enter("admin", 1);
		// With nothing chosen, the query matches everything: (all).
		assertEquals("(all)", query(bean));
		bean.setSelectedDataTypeMask(DataTypeMask.IPS_AND_FIREWALL);
		assertEquals(WEB, query(bean));
		bean.setSelectedDataTypeMask(DataTypeMask.FIREWALL);
		assertEquals(Arrays.asList("", "Blocked", "Remote administration", "Web traffic"), new ArrayList<String>(bean.getAvailableFilters().keySet()));
		bean.setApplyFilter(true);
		// Applying the stored filter while none is selected still gives (all).
		assertEquals("(all)", query(bean));
		bean.setSelectedFilter(101);
		assertEquals(BLOCKED, query(bean));
		bean.setNegateFilter(true);
		// Negation wraps the stored filter in (not ...).
		assertEquals("(not " + BLOCKED + ")", query(bean));
		bean.setSelectedDataTypeMask(DataTypeMask.IPS_AND_FIREWALL);
		// The data type's part and the negated stored filter are joined by and, with the type's
		// part first.
		assertEquals("(and " + WEB + " (not " + BLOCKED + "))", query(bean));
	}

	@Test
	public void hiddenFilterIsNotOffered() throws Exception {
		// The analyst is not offered the Remote administration filter that admin sees.
		assertFalse(enter("analyst", 1).getAvailableFilters().containsKey("Remote administration"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void addressAndPortLists() throws Exception {
		LogBrowserPageBean bean = enter("admin", 1);
		bean.setApplyAddressFiltering(true);
		// Address filtering turned on with no addresses set still gives (all).
		assertEquals("(all)", query(bean));
		bean.setAddresses(IpAddressUtil.parse("10.1.0.15, 192.0.2.0/24"));
		assertEquals("(or (eq src \"10.1.0.15\") (range src \"192.0.2.0\" \"192.0.2.255\"))", query(bean));
		bean.setSelectedAddressField(LogFilterBuilder.ANY_ADDRESS_FIELD);
		bean.setExcludeAddresses(true);
		// The any-address field is written *3, and exclusion wraps the whole or in not.
		assertEquals("(not (or (eq *3 \"10.1.0.15\") (range *3 \"192.0.2.0\" \"192.0.2.255\")))", query(bean));
		bean.setApplyAddressFiltering(false);
		bean.setApplyPortFiltering(true);
		bean.setPortInput(Arrays.asList(80, 443));
		// Ports compare as numbers without quotes, on the default field sport.
		assertEquals("(or (eq sport 80) (eq sport 443))", query(bean));
		bean.setSelectedPortField(LogFilterBuilder.ANY_PORT_FIELD);
		bean.setExcludePorts(true);
		// The any-port field is written *2.
		assertEquals("(not (or (eq *2 80) (eq *2 443)))", query(bean));
		bean.setPortInput(Collections.<Integer>emptyList());
		// An empty port list still yields an empty (or) kept under not.
		assertEquals("(not (or))", query(bean));
		bean.setApplyAddressFiltering(true);
		bean.setExcludeAddresses(false);
		// As the expected text below shows, address field 8 is written dst.
		bean.setSelectedAddressField(8);
		bean.setAddresses(IpAddressUtil.parse("10.1.0.15"));
		// The address part comes first, and both parts are joined by and.
		assertEquals("(and (or (eq dst \"10.1.0.15\")) (not (or)))", query(bean));
	}

	@Test(expected = InvalidFilterException.class)
	public void unsupportedValueFails() throws Exception {
		LogBrowserPageBean bean = enter("admin", 1);
		bean.setApplyPortFiltering(true);
		// The raw cast lets a String into the port list, and the builder rejects it with
		// InvalidFilterException.
		bean.setPortInput((java.util.List) Arrays.asList("80"));
		query(bean);
	}
}
