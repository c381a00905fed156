// Stand-in for the management server's stored statistics report (data: stubdata/reports.properties).
package com.garlatec.h2a.statistics.report;

import com.garlatec.h2a.mgtserver.Identifiable;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.mpf.runtime.Platform;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class StoredReport implements Identifiable {
	private static final long HOUR = 60L * 60 * 1000;
	private static final Map<Integer, StoredReport> REPORTS = load("/stubdata/reports.properties");

	private final StorableId id;
	private final String comment;
	private final Date begin;
	private final Date end;
	private final int domainKey;

	private StoredReport(int key, String comment, Date begin, Date end, int domainKey) {
		this.id = new StorableId(key, 3505);
		this.comment = comment;
		this.begin = begin;
		this.end = end;
		this.domainKey = domainKey;
	}

	public static StoredReport get(int key) {
		return REPORTS.get(key);
	}

	// The reports of the domains granted to the current user if it may see reports (all of them outside a task).
	public static List<StoredReport> all() {
		TaskContext context = TaskContextHolder.current();
		List<StoredReport> result = new ArrayList<StoredReport>();
		for (StoredReport report : REPORTS.values())
			if (context == null || context.getUser().hasPermission("reports") && context.getUser().getDomainKeys().contains(report.domainKey))
				result.add(report);
		return result;
	}

	@Override
	public StorableId getStorableId() {
		return id;
	}

	public String getComment() {
		return comment;
	}

	public Date getPeriodBegin() {
		return begin;
	}

	public Date getPeriodEnd() {
		return end;
	}

	public String getFormattedBegin() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(begin);
	}

	public String getFormattedEnd() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end);
	}

	public int getDomainFid() {
		return domainKey;
	}

	private static Map<Integer, StoredReport> load(String resource) {
		long startUp = Platform.getInstance().getStartupTime();
		Properties data = new Properties();
		try (Reader in = new InputStreamReader(StoredReport.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
			data.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + resource, e);
		}
		Map<Integer, StoredReport> result = new TreeMap<Integer, StoredReport>();
		for (String key : data.stringPropertyNames()) {
			String[] f = data.getProperty(key).split(";");
			result.put(Integer.valueOf(key), new StoredReport(Integer.parseInt(key), f[0].trim(),
					new Date(startUp - Long.parseLong(f[1].trim()) * HOUR), new Date(startUp - Long.parseLong(f[2].trim()) * HOUR),
					Integer.parseInt(f[3].trim())));
		}
		return result;
	}
}
