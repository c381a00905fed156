// Stand-in for the management server's repository of policy snapshots (data: stubdata/snapshots.txt).
package com.garlatec.h2a.data.snapshot;

import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.mpf.runtime.Platform;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.task.TaskContextHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SnapshotRepository {
	private static final Map<Integer, Integer> DOMAINS = new HashMap<Integer, Integer>();
	private static final List<SnapshotRecord> SNAPSHOTS = load("/stubdata/snapshots.txt");

	public static List listAll(boolean flag) {
		return listByEngine(null, flag);
	}

	// Snapshots of the engines of the current domain (of one engine unless engineId is null).
	public static List listByEngine(StorableId engineId, boolean flag) {
		int domain = TaskContextHolder.current().getDomainKey();
		List<SnapshotRecord> result = new ArrayList<SnapshotRecord>();
		for (SnapshotRecord snapshot : SNAPSHOTS) {
			if ((engineId == null || snapshot.getEngineStorableId().equals(engineId))
					&& DOMAINS.get(snapshot.getEngineStorableId().getKey()) == domain) {
				result.add(snapshot);
			}
		}
		return result;
	}

	public static SnapshotRecord get(int key) {
		for (SnapshotRecord snapshot : SNAPSHOTS) {
			if (snapshot.getStorableId().getKey() == key) {
				return snapshot;
			}
		}
		return null;
	}

	// Lines: "engine <key> <domain key> <name>", "snapshot <key> <engine key> <hours before start-up> <policy>[ | <comment>]",
	// then the snapshot's rules, one per indented line.
	private static List<SnapshotRecord> load(String resource) {
		long startUp = Platform.getInstance().getStartupTime();
		Map<Integer, String> engines = new HashMap<Integer, String>();
		List<SnapshotRecord> result = new ArrayList<SnapshotRecord>();
		List<String> rules = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				SnapshotRepository.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				if (Character.isWhitespace(line.charAt(0))) {
					rules.add(line.trim());
					continue;
				}
				String[] f = line.trim().split("\\s+", 5);
				int key = Integer.parseInt(f[1]);
				if ("engine".equals(f[0])) {
					engines.put(key, f[3]);
					DOMAINS.put(key, Integer.parseInt(f[2]));
				} else {
					int engineKey = Integer.parseInt(f[2]);
					String[] text = f[4].split("\\|", 2);
					long time = startUp - (long) (Double.parseDouble(f[3]) * 3600000L);
					rules = new ArrayList<String>();
					result.add(new SnapshotRecord(key, engineKey, engines.get(engineKey), text[0].trim(), new Date(time),
							text.length > 1 ? text[1].trim() : null, rules));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + resource, e);
		}
		return result;
	}
}
