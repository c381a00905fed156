// Stand-in for the management server's element store and audit log, in memory.
package com.garlatec.h2a.audit;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import com.garlatec.h2a.core.ServerContext;
import com.garlatec.h2a.data.snapshot.SnapshotRepository;
import com.garlatec.h2a.mgtserver.GwServerSettings;
import com.garlatec.h2a.mgtserver.ManagementServerSettings;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.elements.Logo;
import com.garlatec.h2a.mgtserver.filter.LogFilterOption;
import com.garlatec.h2a.mgtserver.ha.ServerIdentity;
import com.garlatec.h2a.mgtserver.services.AccessControl;
import com.garlatec.h2a.statistics.report.StoredReport;

public final class AuditService {
	private static final AuditService INSTANCE = new AuditService();
	private static final Logger LOGGER = Logger.getLogger(AuditService.class);

	public static AuditService getInstance() {
		return INSTANCE;
	}

	public Object load(Object element) {
		if (element instanceof LogFilterOption)
			return LogFilterOption.get(((LogFilterOption) element).getStorableId().getKey());
		StorableId id = (StorableId) element;
		if (id.equals(ServerIdentity.getLocalServerId()))
			return ManagementServerSettings.get();
		if (id.equals(ServerContext.getInstance().getGwServerId()))
			return GwServerSettings.get();
		switch (id.getTypeCode()) {
		case 9155:
			return AccessControl.getInstance().getDomain(id.getKey());
		case 3012:
			return Logo.get(id.getKey());
		case 3505:
			return StoredReport.get(id.getKey());
		case 7000:
			return LogFilterOption.get(id.getKey());
		case 1101:
			return SnapshotRepository.get(id.getKey());
		default:
			return null;
		}
	}

	public List getElements(int typeCode, boolean flag) {
		return typeCode == 3505 ? StoredReport.all() : typeCode == 7000 ? LogFilterOption.all() : Collections.emptyList();
	}

	public void record(Object entry) {
		LOGGER.info("audit: " + entry);
	}
}
