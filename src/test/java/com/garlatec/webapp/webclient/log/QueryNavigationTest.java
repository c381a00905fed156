/*
 * Steps a LogBrowserPageBean backward through the firewall records of domain 1, loaded under admin
 * through LogFilterBuilderTest.enter, and checks the rows and both fetch flags after each step.
 * rows walks the data model by row index until no row is available, and expect compares that count
 * and the two flags. leave logs the user out after each test.
 */
package com.garlatec.webapp.webclient.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.util.task.TaskContextHolder;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIOutput;
import javax.faces.event.ValueChangeEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The page and the navigation flags after each move through the 120 firewall records of domain 1.
 */
public class QueryNavigationTest {

	private LogBrowserPageBean bean;

	@Before
	public void load() throws Exception {
		bean = LogFilterBuilderTest.enter("admin", 1);
		bean.setSelectedDataTypeMask(DataTypeMask.FIREWALL);
		bean.performLoadLogs();
	}

	@After
	public void leave() {
		AdminUserService.getInstance().logout(TaskContextHolder.current().getTicket());
		TaskContextHolder.leave(true);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// The details URL only gives each row something to collect; the loop stops at the first
		// index with no row.
		for (int i = 0;; i++) {
			bean.getLogs().setRowIndex(i);
			if (!bean.getLogs().isRowAvailable())
				return rows;
			rows.add(((LogBean) bean.getLogs().getRowData()).getHtmlDetailsUrl());
		}
	}

	private void expect(int count, boolean backward, boolean forward) {
		assertEquals(count, rows().size());
		assertArrayEquals(new boolean[] { backward, forward }, new boolean[] { bean.getCanFetchBackward(), bean.getCanFetchForward() });
	}

	@Test
	public void backwardFromTheNewestPageEndsOnAShortFirstPage() {
		bean.onLogEntriesCountChange(new ValueChangeEvent(new UIOutput(), 25, 50));
		// After the size change the loaded page still has 25 rows. The next two backward moves
		// show 50 and then the 45 left, since 25 + 50 + 45 = 120, and only the last move turns
		// backward off.
		expect(25, true, false);
		bean.performLoadPreviousLogs();
		expect(50, true, true);
		bean.performLoadPreviousLogs();
		expect(45, false, true);
		// a page of 100 needs a second batch for the record beyond it
		bean.onLogEntriesCountChange(new ValueChangeEvent(new UIOutput(), 50, 100));
		// At 100 per page the first page shows 100, and forward stays on because 20 records follow
		// it.
		expect(100, false, true);
	}
}
