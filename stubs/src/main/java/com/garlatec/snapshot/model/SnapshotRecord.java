// Stand-in for the management server's stored policy snapshot of an engine.
package com.garlatec.snapshot.model;

import com.garlatec.h2a.mgtserver.Identifiable;
import com.garlatec.h2a.mgtserver.StorableId;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SnapshotRecord implements Identifiable {
	public static final int TYPE_CODE = 1101;
	public static final int ENGINE_TYPE_CODE = 1102;
	private final int key;
	private final int engineKey;
	private final String engineName;
	private final String policyName;
	private final Date uploadTime;
	private final String comment;
	private final List<String> rules;

	public SnapshotRecord(int key) {
		this(key, -1, null, null, null, null, Collections.<String> emptyList());
	}

	public SnapshotRecord(int key, int engineKey, String engineName, String policyName, Date uploadTime,
			String comment, List<String> rules) {
		this.key = key;
		this.engineKey = engineKey;
		this.engineName = engineName;
		this.policyName = policyName;
		this.uploadTime = uploadTime;
		this.comment = comment;
		this.rules = Collections.unmodifiableList(rules);
	}

	@Override
	public StorableId getStorableId() {
		return new StorableId(key, TYPE_CODE);
	}

	public StorableId getEngineStorableId() {
		return new StorableId(engineKey, ENGINE_TYPE_CODE);
	}

	public String getEngineName() {
		return engineName;
	}

	public String getPolicyName() {
		return policyName;
	}

	public Date getUploadTime() {
		return uploadTime;
	}

	public String getComment() {
		return comment;
	}

	public List<String> getRules() {
		return rules;
	}
}
