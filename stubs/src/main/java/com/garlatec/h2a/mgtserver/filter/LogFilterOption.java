// Stand-in for the management server's stored log filter (stubdata/filters.properties: key = name;query text), element type 7000.
package com.garlatec.h2a.mgtserver.filter;

import com.garlatec.h2a.mgtserver.Identifiable;
import com.garlatec.h2a.mgtserver.StorableId;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class LogFilterOption implements Identifiable {
	private static final Map<Integer, LogFilterOption> STORED = new TreeMap<Integer, LogFilterOption>();

	static {
		Properties data = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				LogFilterOption.class.getResourceAsStream("/stubdata/filters.properties"), StandardCharsets.UTF_8)) {
			data.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the stored filters", e);
		}
		for (String key : data.stringPropertyNames()) {
			String[] spec = data.getProperty(key).split(";", 2);
			LogFilterOption filter = new LogFilterOption(Integer.parseInt(key), spec[0].trim());
			String text = spec[1].trim();
			filter.root = new FilterExpression("stored", 0) {
				@Override
				public String toString() {
					return text;
				}
			};
			STORED.put(filter.key, filter);
		}
	}

	private final int key;
	private final String name;
	private FilterExpression root;
	private boolean temporary;

	public LogFilterOption() {
		this(0, "");
	}

	private LogFilterOption(int key, String name) {
		this.key = key;
		this.name = name;
	}

	public static LogFilterOption get(int key) {
		return STORED.get(key);
	}

	public static List<LogFilterOption> all() {
		return new ArrayList<LogFilterOption>(STORED.values());
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	@Override
	public StorableId getStorableId() {
		return temporary ? null : new StorableId(key, 7000);
	}

	public FilterExpression getRootExpression() {
		return root;
	}

	public void setRootExpression(FilterExpression root) {
		this.root = root;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	// how a comparison treats a record without the field: 2, it does not match
	public int getUndefPolicy() {
		return 2;
	}
}
