package com.garlatec.webapp.webclient.policy;

import com.garlatec.webapp.webclient.RowDataModel;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;

/**
 * Provides all the required information for the policy view page.
 */
@ManagedBean
public final class PolicyBean {

	//----------------------------------------------------------------------
	// Fields
	//----------------------------------------------------------------------
	private RowDataModel<PolicySnapshotBean> snapshots;
	

	//----------------------------------------------------------------------
	// Getter/Setters
	//----------------------------------------------------------------------

	/**
	 * Retrieves all the policy snapshots.
	 * 
	 * @return a list of all policy snapshots.
	 */
	public final RowDataModel<PolicySnapshotBean> getPolicySnapshots() {
		ensureLoaded();
		
		return this.snapshots;
	}
	
	//----------------------------------------------------------------------
	// Privates
	//----------------------------------------------------------------------

	private final void ensureLoaded() {
		// Loads only once per bean. An error leaves an empty model plus an error message, and the
		// fetch is not retried.
		if (null == this.snapshots) {
			try {
				List<PolicySnapshotBean> list = PolicySnapshotQuery.findAll();
				
				// The list arrives sorted by engine name, ignoring case, through
				// PolicySnapshotBean.compareTo.
				this.snapshots = new RowDataModel<PolicySnapshotBean>(list);
			} catch (Throwable t) {
				ServerLogs.logger.error("Error while fetching engine policies.", t);
				this.snapshots = new RowDataModel<PolicySnapshotBean>(Collections.<PolicySnapshotBean>emptyList());
				FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, t);
			}
		}
	}
	

	/**
	 * Returns true if there is no policy snapshots.
	 * 
	 * @return true if there is no policy snapshots.
	 */
	public final boolean getIsSnapshotsEmpty() {
		ensureLoaded();
		
		// Calls ensureLoaded first, so this works even when evaluated before the table getter.
		return 0 == this.snapshots.getRowCount();
	}
}
