package com.garlatec.webapp.webclient.report;

import static org.junit.Assert.assertEquals;

import com.garlatec.h2a.statistics.report.StoredReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ReportFileBeanTest {

	private static ReportFileBean bean(int key, String name, long begin, long end) {
		return new ReportFileBean(new StoredReport(key, name, new Date(begin), new Date(end), 1));
	}

	@Test
	public void sortsByNameIgnoringCaseThenBeginThenEnd() {
		ReportFileBean weekly = bean(1, "Weekly", 0, 10);
		ReportFileBean dailyLate = bean(2, "daily", 5, 10);
		ReportFileBean dailyEarlyLong = bean(3, "Daily", 0, 20);
		ReportFileBean dailyEarlyShort = bean(4, "DAILY", 0, 10);
		List<ReportFileBean> list = new ArrayList<ReportFileBean>(Arrays.asList(weekly, dailyLate, dailyEarlyLong, dailyEarlyShort));
		Collections.sort(list);
		assertEquals(Arrays.asList(dailyEarlyShort, dailyEarlyLong, dailyLate, weekly), list);
	}
}
