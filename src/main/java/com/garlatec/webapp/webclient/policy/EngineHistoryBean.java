package com.garlatec.webapp.webclient.policy;

import com.garlatec.webapp.webclient.RowDataModel;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.support.SessionKeys;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;

/**
 * Provides all the required information for the engine history page.
 */
@ManagedBean
public final class EngineHistoryBean {

	// ----------------------------------------------------------------------
	// Fields
	// ----------------------------------------------------------------------
	private RowDataModel<PolicySnapshotBean> snapshots;

	// ----------------------------------------------------------------------
	// Getter/Setters
	// ----------------------------------------------------------------------

	/**
	 * Retrieves all the policy snapshot on the selected engine.
	 * 
	 * @return a list of policy snapshot on the selected engine.
	 */
	public final RowDataModel<PolicySnapshotBean> getPolicySnapshots() {
		ensureLoaded();

		return this.snapshots;
	}

	/**
	 * Returns true if there is no policy snapshots for the selected engine.
	 * 
	 * @return true if there is no policy snapshots for the selected engine.
	 */
	public final boolean getIsSnapshotsEmpty() {
		ensureLoaded();

		return 0 == this.snapshots.getRowCount();
	}

	/**
	 * Returns true if the most recent policy can be viewed. False otherwise.
	 * 
	 * @return True if the most recent policy snapshot can be viewed. False
	 *         otherwise.
	 */
	public final boolean getIsCurrentAllowed() {
		// This getter does not call ensureLoaded, so another getter on the page must already have
		// loaded snapshots. When row 0 comes back null, the answer defaults to true.
		PolicySnapshotBean policySnapshotBean = this.snapshots.getRow(0);

		return (policySnapshotBean != null) ? policySnapshotBean.getIsGranted() : true;
	}

	/**
	 * Returns true if the current row is the first (most recent) row. False
	 * otherwise.
	 * 
	 * @return True if the current row is the first (most recent) row. False
	 *         otherwise.
	 */
	public final boolean getIsFirstRow() {
		// Row 0 is the newest snapshot, because findByEngine sorts with SnapshotRecencyComparator.
		return 0 == this.snapshots.getRowIndex();
	}

	// ----------------------------------------------------------------------
	// Privates
	// ----------------------------------------------------------------------

	private final void ensureLoaded() {
		// Loads only once per bean. Later calls reuse the model even when it is empty or an error
		// occurred, so a failed fetch is not retried.
		if (null == this.snapshots) {
			try {
				// The engine comes from the session, where performViewHistory stored it.
				List<PolicySnapshotBean> list = PolicySnapshotQuery.findByEngine(SessionKeys.engineIdBean.getValue().getEngineId());

				this.snapshots = list.isEmpty() ? new RowDataModel<PolicySnapshotBean>(Collections.<PolicySnapshotBean> emptyList())
						: new RowDataModel<PolicySnapshotBean>(list);
			} catch (Throwable t) {
				// Any Throwable leaves an empty model and adds the error as a page message,
				// instead of failing the render.
				ServerLogs.logger.error("Error while fetching engine policies.", t);
				this.snapshots = new RowDataModel<PolicySnapshotBean>(Collections.<PolicySnapshotBean> emptyList());
				FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, t);
			}
		}
	}
}
