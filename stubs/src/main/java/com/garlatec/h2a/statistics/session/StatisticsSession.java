// Stand-in for the management server's statistics session: the figures of one report's period and domain.
package com.garlatec.h2a.statistics.session;

import com.garlatec.h2a.statistics.report.StoredReport;
import com.garlatec.storage.query.records.RawRecord;
import com.garlatec.storage.query.service.LogQueryService;

import java.util.Map;
import java.util.TreeMap;

public final class StatisticsSession {
	private final Map<String, Integer> byAction = new TreeMap<String, Integer>();
	private final Map<String, Integer> bySender = new TreeMap<String, Integer>();
	private int total;

	public StatisticsSession(StoredReport report) {
		long begin = report.getPeriodBegin().getTime();
		long end = report.getPeriodEnd().getTime();
		for (RawRecord record : LogQueryService.getInstance().getRecords()) {
			if (record.getDomainKey() == report.getDomainFid() && record.getTime() >= begin && record.getTime() <= end) {
				total++;
				byAction.merge(valueOf(record, "action"), 1, Integer::sum);
				bySender.merge(valueOf(record, "sender"), 1, Integer::sum);
			}
		}
	}

	private static String valueOf(RawRecord record, String field) {
		String value = record.getValue(field);
		return value == null || value.isEmpty() ? "-" : value;
	}

	public int getTotal() {
		return total;
	}

	public Map<String, Integer> getCountsByAction() {
		return byAction;
	}

	public Map<String, Integer> getCountsBySender() {
		return bySender;
	}
}
