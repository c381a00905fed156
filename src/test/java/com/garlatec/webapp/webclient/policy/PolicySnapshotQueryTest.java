/*
 * Tests snapshot beans mostly without the portal: their natural order and
 * SnapshotRecencyComparator, masking for snapshots the user may not see, when a pair counts as
 * granted, and that query results return null from performCompareSnapshot. Only the last test logs
 * in, as admin to domain 1, and it logs out and leaves the task context in finally, even when an
 * assert fails.
 */
package com.garlatec.webapp.webclient.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PolicySnapshotQueryTest {

	/**
	 * Every bean has policy name "Policy " plus its key, comment "note" and an empty string list;
	 * granted decides whether the user may see it.
	 */
	private static PolicySnapshotBean bean(int key, String engine, long time, boolean granted) {
		return new PolicySnapshotBean(new SnapshotRecord(key, 400, engine, "Policy " + key, new Date(time), "note",
				Collections.<String> emptyList()), granted);
	}

	private static List<Integer> keys(List<PolicySnapshotBean> beans) {
		List<Integer> keys = new ArrayList<Integer>();
		for (PolicySnapshotBean b : beans)
			keys.add(b.getStorableId().getKey());
		return keys;
	}

	@Test
	public void ordersByEngineNameIgnoringCaseAndHistoryNewestFirst() {
		List<PolicySnapshotBean> beans = new ArrayList<PolicySnapshotBean>(
				Arrays.asList(bean(1, "fw-zeta", 0, true), bean(2, "FW-Alpha", 0, true), bean(3, "fw-beta", 0, true)));
		Collections.sort(beans);
		// The natural order compares engine names ignoring case, giving FW-Alpha, fw-beta,
		// fw-zeta.
		assertEquals(Arrays.asList(2, 3, 1), keys(beans));
		beans = new ArrayList<PolicySnapshotBean>(
				Arrays.asList(bean(1, "e", 1000, true), bean(2, "e", 3000, true), bean(3, "e", 2000, true), bean(4, "e", 3000, true)));
		Collections.sort(beans, new SnapshotRecencyComparator());
		// Newest first. Keys 2 and 4 share a time and keep their input order, because
		// Collections.sort is stable.
		assertEquals(Arrays.asList(2, 4, 3, 1), keys(beans));
	}

	@Test
	public void hiddenSnapshotIsMaskedAndNotCompared() {
		PolicySnapshotBean hidden = bean(1, "fw-a", 0, false), shown = bean(2, "fw-a", 1, true);
		// A hidden snapshot masks its policy name and comment but keeps its engine name.
		assertEquals("<not visible>", hidden.getPolicyName());
		assertEquals("", hidden.getComment());
		assertEquals("fw-a", hidden.getEngineName());
		assertEquals("note", shown.getComment());
		// A pair with a hidden snapshot on either side is not granted; a pair of shown snapshots
		// is.
		assertFalse(new PolicyPairBean(shown, hidden).getIsGranted());
		assertFalse(new PolicyPairBean(hidden, shown).getIsGranted());
		assertTrue(new PolicyPairBean(shown, shown).getIsGranted());
	}

	@Test
	public void neitherTheNewestNorTheListedSnapshotsHaveOneToCompare() throws Exception {
		AdminUserService users = AdminUserService.getInstance();
		TaskContextHolder.enter(new TaskContext(users.loginToDomain(users.login("admin", "admin"), 1)));
		try {
			// the older rows of a history compare with the newest (see PoliciesPageTest)
			assertNull(PolicySnapshotQuery.findByEngine(new StorableId(400, SnapshotRecord.ENGINE_TYPE_CODE)).get(0).performCompareSnapshot());
			// Each bean in the full list also returns null from performCompareSnapshot.
			for (PolicySnapshotBean bean : PolicySnapshotQuery.findAll())
				assertNull(bean.performCompareSnapshot());
		} finally {
			users.logout(TaskContextHolder.current().getTicket());
			TaskContextHolder.leave(true);
		}
	}
}
