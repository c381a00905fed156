package com.garlatec.webapp.webclient.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlatec.h2a.statistics.report.StoredReport;
import com.garlatec.h2a.statistics.session.StatisticsSession;
import com.garlatec.storage.query.records.RawRecord;
import com.garlatec.storage.query.service.LogQueryService;
import com.garlatec.util.export.ExportDefinition;

import java.util.Objects;

import org.junit.Test;

public class ReportFiguresTest {

	private static int inPeriod(StoredReport report, String action) {
		int count = 0;
		for (RawRecord r : LogQueryService.getInstance().getRecords())
			if (r.getDomainKey() == report.getDomainFid() && r.getTime() >= report.getPeriodBegin().getTime()
					&& r.getTime() <= report.getPeriodEnd().getTime() && (action == null || action.equals(Objects.toString(r.getValue("action"), "-"))))
				count++;
		return count;
	}

	@Test
	public void figuresCountTheRecordsOfThePeriodAndDomain() {
		for (int key : new int[] { 200, 201, 202, 204 }) {
			StoredReport report = StoredReport.get(key);
			StatisticsSession session = new StatisticsSession(report);
			ExportDefinition definition = ReportServlet.convert(report, session);
			assertEquals(inPeriod(report, null), session.getTotal());
			assertTrue(definition.getTexts().contains("Log records: " + session.getTotal()));
			int sum = 0;
			for (String action : definition.getTables().get("Records by action").keySet()) {
				assertEquals(inPeriod(report, action), (int) session.getCountsByAction().get(action));
				sum += session.getCountsByAction().get(action);
			}
			assertEquals(session.getTotal(), sum);
		}
		// the week holds the day
		int week = new StatisticsSession(StoredReport.get(201)).getTotal();
		assertTrue(week > 0 && week >= new StatisticsSession(StoredReport.get(200)).getTotal());
	}
}
