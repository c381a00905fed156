package com.garlatec.webapp.webclient.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PolicySnapshotQueryTest {
	private static final StorableId BERLIN = new StorableId(400, 1102), HAMBURG = new StorableId(401, 1102);
	private AuthTicket ticket;

	private void enter(String user) {
		ticket = AdminUserService.getInstance().login(user, user);
		TaskContextHolder.enter(new TaskContext(ticket));
	}

	@After
	public void leave() {
		TaskContextHolder.leave(true);
		AdminUserService.getInstance().logout(ticket);
	}

	private static PolicySnapshotBean bean(int key, String engine, long time, boolean granted) {
		return new PolicySnapshotBean(new SnapshotRecord(key, 400, engine, "Policy " + key, new Date(time), "note",
				Collections.<String> emptyList()), granted);
	}

	private static List<Integer> keys(List<PolicySnapshotBean> beans) {
		List<Integer> keys = new ArrayList<Integer>();
		for (PolicySnapshotBean b : beans)
			keys.add(b.getStorableId().getValue());
		return keys;
	}

	private static PolicySnapshotBean compareTarget(PolicySnapshotBean bean) throws Exception {
		Field f = PolicySnapshotBean.class.getDeclaredField("snapshotToCompare");
		f.setAccessible(true);
		return (PolicySnapshotBean) f.get(bean);
	}

	@Test
	public void listIsOrderedByEngineNameIgnoringCase() throws Exception {
		List<PolicySnapshotBean> beans = new ArrayList<PolicySnapshotBean>(
				Arrays.asList(bean(1, "fw-zeta", 0, true), bean(2, "FW-Alpha", 0, true), bean(3, "fw-beta", 0, true)));
		Collections.sort(beans);
		assertEquals(Arrays.asList(2, 3, 1), keys(beans));

		enter("admin");
		List<PolicySnapshotBean> all = PolicySnapshotQuery.findAll();
		assertEquals(6, all.size());
		for (int i = 1; i < all.size(); i++)
			assertTrue(all.get(i - 1).getEngineName().compareToIgnoreCase(all.get(i).getEngineName()) <= 0);
	}

	@Test
	public void historyIsOrderedNewestFirst() throws Exception {
		SnapshotRecencyComparator recency = new SnapshotRecencyComparator();
		assertTrue(recency.compare(bean(1, "e", 2000, true), bean(2, "e", 1000, true)) < 0);
		assertTrue(recency.compare(bean(1, "e", 1000, true), bean(2, "e", 2000, true)) > 0);
		assertEquals(0, recency.compare(bean(1, "e", 1000, true), bean(2, "e", 1000, true)));

		enter("admin");
		assertEquals(Arrays.asList(302, 301, 300), keys(PolicySnapshotQuery.findByEngine(BERLIN)));
	}

	@Test
	public void hiddenSnapshotIsMasked() throws Exception {
		PolicySnapshotBean hidden = bean(1, "fw-a", 0, false);
		assertEquals("<not visible>", hidden.getPolicyName());
		assertEquals("", hidden.getComment());
		assertEquals("fw-a", hidden.getEngineName());
		assertEquals("Policy 1", bean(1, "fw-a", 0, true).getPolicyName());

		enter("analyst");
		List<PolicySnapshotBean> history = PolicySnapshotQuery.findByEngine(HAMBURG);
		assertEquals(Arrays.asList(303, 304), keys(history));
		assertFalse(history.get(0).getIsGranted());
		assertEquals("<not visible>", history.get(0).getPolicyName());
		assertEquals("Hamburg Branch", history.get(1).getPolicyName());
		assertFalse(new PolicyPairBean(history.get(0), history.get(1)).getIsGranted());
	}

	@Test
	public void olderRowsCompareWithTheNewest() throws Exception {
		enter("admin");
		List<PolicySnapshotBean> history = PolicySnapshotQuery.findByEngine(BERLIN);
		assertNull(compareTarget(history.get(0)));
		assertNull(history.get(0).performCompareSnapshot());
		assertSame(history.get(0), compareTarget(history.get(1)));
		assertSame(history.get(0), compareTarget(history.get(2)));
		assertTrue(new PolicyPairBean(history.get(0), history.get(2)).getIsGranted());
		assertTrue(PolicySnapshotQuery.findAll().stream().allMatch(b -> b.performCompareSnapshot() == null));
	}
}
