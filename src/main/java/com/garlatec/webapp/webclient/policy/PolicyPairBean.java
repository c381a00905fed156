package com.garlatec.webapp.webclient.policy;

import com.garlatec.h2a.compare.SnapshotDiffService;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.service.ServiceException;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import javax.faces.application.FacesMessage;

/**
 * Contains a pair of policy snapshots.
 */
@ManagedBean
public final class PolicyPairBean {

	//----------------------------------------------------------------------
	// Fields
	//----------------------------------------------------------------------
	private final PolicySnapshotBean latestSnapshot;
	private final PolicySnapshotBean olderSnapshot;
	

	//----------------------------------------------------------------------
	// Getter/Setters
	//----------------------------------------------------------------------

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param latestSnapshotBean
	 *    the most recent policy snapshot bean.
	 * @param olderSnapshotBean
	 *    the older policy snapshot bean.
	 */
	public PolicyPairBean(PolicySnapshotBean latestSnapshotBean, PolicySnapshotBean olderSnapshotBean) {
	   // performCompareSnapshot passes the engine's newest snapshot as latest and the chosen row
	   // as older. The getters below assume both are non-null.
	   this.latestSnapshot = latestSnapshotBean;
	   this.olderSnapshot = olderSnapshotBean;
	}

	/**
	 * Retrieves the latest snapshot bean.
	 * 
	 * @return the latest policy snapshot bean.
	 */
	public final PolicySnapshotBean getLatestSnapshot() {
	   return this.latestSnapshot;
	}

	/**
	 * Retrieves the older snapshot bean.
	 * 
	 * @return the older policy snapshot bean.
	 */
	public final PolicySnapshotBean getOlderSnapshot() {
	   return this.olderSnapshot;
	}

	/**
	 * Returns true if both policy snapshots are allowed.
	 * 
	 * @return true if both policy snapshots are allowed.
	 */
	public final boolean getIsGranted() {
	   // Both sides must be viewable. If either one is hidden, the whole comparison is hidden.
	   return this.latestSnapshot.getIsGranted() && this.olderSnapshot.getIsGranted();
	}

	/**
	 * Retrieves the comparaison between these two policy snapshots as a HTML element.
	 * 
	 * @return the comparaison between these two policy snapshots.
	 */
	public final String getSnapshotDiffAsHTML() {
		// Stays null on any failure, so the page gets null and an error message.
		String result = null;
      // The older id goes first and the newer id second, matching the order of compareSnapshots'
      // parameters.
      try {
     	  
         /**
          * Call a method to retrieve the comparaison
          */
         byte[] buffer = compareSnapshots("Snapshot name", this.olderSnapshot.getStorableId().getKey(), 
                                                           this.latestSnapshot.getStorableId().getKey());
         final ByteArrayOutputStream bos = new ByteArrayOutputStream();
         bos.write(buffer);
         // Decodes the returned bytes as UTF-8. A null buffer throws in write and ends up in the
         // catch below.
         result = bos.toString("UTF-8");
      } catch (Exception e)  {
         ServerLogs.logger.warn("Failed to transform policy snapshot comparaison into HTML elements.", e);
         FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, e);
      }
      return result;
	}

	//----------------------------------------------------------------------
	// Privates
	//----------------------------------------------------------------------

   /**
    * Compares these two policy snapshots as HTML.
    * 
    * @param reportName
    *           the name of the report.
    * @param olderId
    *           the older snapshot identifier.
    * @param newerId
    *           the newer snapshot identifier.
    * @return the comparaison between these two policy snapshots as HTML.
    * @throws RemoteException
    *            if a remote error occurred.
    * @throws ServiceException
    *            if a service error occurred.
    */
   private final byte[] compareSnapshots(final String reportName, 
   		                                    final int olderId,
   		                                    final int newerId) throws RemoteException, ServiceException {      
      // Only the two ids reach the service, each wrapped in a new SnapshotRecord.
      return SnapshotDiffService.getInstance().compare(
         reportName, 
         new SnapshotRecord(olderId),          
         new SnapshotRecord(newerId));
   }

	//----------------------------------------------------------------------
	// Validator
	//----------------------------------------------------------------------

	public final boolean getIsExist() {
		// Always true.
		return true;
	}
}
