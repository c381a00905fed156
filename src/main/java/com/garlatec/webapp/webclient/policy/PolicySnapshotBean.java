package com.garlatec.webapp.webclient.policy;

import com.garlatec.h2a.mgtserver.Identifiable;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.audit.AuditService;
import com.garlatec.snapshot.SnapshotHtmlRenderer;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.support.SessionKeys;
import com.garlatec.webapp.webclient.servlet.ServletResource;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.io.ByteArrayOutputStream;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Contains all the information of an already compiled policy.
 */
@ManagedBean
public final class PolicySnapshotBean implements Comparable<PolicySnapshotBean>, Identifiable {

	// ----------------------------------------------------------------------
	// Fields
	// ----------------------------------------------------------------------
	private static final String NOT_VISIBLE = "<not visible>";
	private static final String EMPTY = "";
	private final StorableId storableId;
	private final String engineName;
	private final StorableId engineStorableId;
	private final String policyName;
	private final String comment;
	private final String uploadTimeText;
	private final long uploadTime;
	/**
	 * findByEngine sets this to the engine's newest snapshot. It stays null on the newest bean
	 * itself and on every findAll result, so performCompareSnapshot does nothing for those.
	 */
	private PolicySnapshotBean snapshotToCompare = null;
	private final boolean granted;

	// ----------------------------------------------------------------------
	// Getter/Setters
	// ----------------------------------------------------------------------

	/**
	 * Creates an instance of the PolicySnapshotBean class.
	 * 
	 * @param snapshot
	 *            the snapshot of the policy.
	 */
	public PolicySnapshotBean(SnapshotRecord snapshot, final boolean isGranted) {
		// Copies the display fields once at construction. Viewing the full snapshot reloads the
		// record by storableId.
		this.storableId = snapshot.getStorableId();
		this.engineStorableId = snapshot.getEngineStorableId();
		this.engineName = snapshot.getEngineName();
		this.policyName = snapshot.getPolicyName();
		// Upload time is kept as a long from getTime(), used for ordering and elapsed time. The
		// text form is formatted once, here.
		this.uploadTime = snapshot.getUploadTime().getTime();
		this.uploadTimeText = FacesMessages.formatDate(this.uploadTime);
		this.comment = snapshot.getComment();
		this.granted = isGranted;
	}
	
	@Override
   public final int compareTo(PolicySnapshotBean t) {
	   // Orders by engine name, ignoring case. Snapshots of the same engine compare as 0, so the
	   // stable sort keeps their input order.
	   return this.engineName.compareToIgnoreCase(t.getEngineName());
   }

	/**
	 * Compares these two policy snapshots by time.
	 * 
	 * @param t
	 *    the other policy snapshots.
	 * @return -1 if this policy snapshot is the newer one, 0 if both have
	 *         the same time stamp and 1 if the given policy snapshot is the newer one.
	 */
   public final int compareByUploadTime(PolicySnapshotBean t) {
   	
   	/**
   	 * Sorting with this method gives decreasing upload time.
   	 */
	   return this.uploadTime > t.uploadTime ? -1 : (this.uploadTime == t.uploadTime ? 0 : 1);
   }

	/**
	 * Returns the name of the engine the policy is associated with.
	 * 
	 * @return the name of the engine the policy is associated with.
	 */
	public final String getEngineName() {
		return this.engineName;
	}

	/**
	 * Returns the name of the policy.
	 * 
	 * @return the name of the policy.
	 */
	public final String getPolicyName() {
		// Hides only the policy name when access is not granted. The engine name and times stay
		// visible.
		return this.granted ? this.policyName : NOT_VISIBLE;
	}

	/**
	 * Returns the upload date of the policy.
	 * 
	 * @return the upload date of the policy.
	 */
	public final String getPolicyUploadTime() {
		return this.uploadTimeText;
	}

	/**
	 * Returns the elapsed time since the upload.
	 * 
	 * @return the elapsed time since the upload.
	 */
	public final String getElapsedTime() {
		return FacesMessages.formatElapsed(this.uploadTime);
	}

	/**
	 * Returns the identifier of this policy snapshot record as stored in the
	 * remote repository.
	 * 
	 * @return the identifier of the contained snapshot record.
	 */
	@Override
	public final StorableId getStorableId() {
		return this.storableId;
	}
	
	/**
	 * Retrieves the policy snapshot as an HTML element.
	 * 
	 * @return the policy snapshot as an HTML element.
	 */
	public final String getPolicySnapshotAsHTML() {
		String result = null;
      try {
      	// Loads the full record by id. Any failure returns null and adds an error message for the
      	// page.
      	AuditService service = AuditService.getInstance();
      	     
         
         /**
          * Calls a method to retrieve the stored snapshot.
          */
       	SnapshotRecord snapshot = (SnapshotRecord)service.load(this.storableId);
         final byte[] buffer = SnapshotHtmlRenderer.render(snapshot);
         final ByteArrayOutputStream bos = new ByteArrayOutputStream();
         bos.write(buffer);
         // Decodes the rendered bytes as UTF-8.
         result = bos.toString("UTF-8");
      } catch (Throwable t) {
      	ServerLogs.logger.error("Failed to transform policy snapshot into HTML elements.", t);  
         FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, t);
      }
      return result;
   }
	
	/**
	 * Prepares the policy snapshot to view it.
	 * 
	 * @return the string defining the next page to view.
	 */
	public final String performOpenSnapshot() {
      final FacesContext fc = FacesContext.getCurrentInstance();
      // Stores this bean in the session under its simple class name, "PolicySnapshotBean", for the
      // snapshot page to read.
      fc.getExternalContext().getSessionMap().put(getClass().getSimpleName(), this);

      return "open_snapshot";
   }
	
	/**
	 * Prepares the comparaison of this policy with another one.
	 * 
	 * @return the string defining the next page to view.
	 */
	public final String performCompareSnapshot() {
		String result = null;
		// With no snapshot to compare against, returns null; in JSF a null outcome redisplays the
		// current view.
		if(this.snapshotToCompare != null) {
			// In the pair, the engine's newest snapshot is the latest and this bean is the older
			// one.
			SessionKeys.policyPairBean.setValue(new PolicyPairBean(this.snapshotToCompare, this));
			result = "compare_snapshot";
		}
      return result;
   }
	
	/**
	 * Lists all the versions of the compiled policy for the selected engine.
	 * 
	 * @return the string defining the next page to view.
	 */
	public final String performViewHistory() {
		// EngineHistoryBean.ensureLoaded later reads this session entry.
		SessionKeys.engineIdBean.setValue(new EngineIdBean(this.engineName, this.engineStorableId));
		
	   return "view_history";
	}
	
	/**
	 * Changes the policy snapshot to compare with.
	 * 
	 * @param snapshot
	 *    the policy snapshot to compare with.
	 */
	public final void setSnapshotToCompare(PolicySnapshotBean snapshot) {
		this.snapshotToCompare = snapshot;
	}

	// ----------------------------------------------------------------------
	// Validator
	// ----------------------------------------------------------------------

	public final boolean getIsExist() {
		return true;
	}
	
	/**
	 * Returns the comment of the engine.
	 * 
	 * @return the comment of the engine.
	 */
	public final String getComment() {
		// When access is not granted, the comment reads as empty.
		return this.granted ? this.comment : EMPTY;
	}
	
	/**
	 * Returns true if there is a comment attached to this policy snapshot.
	 * False otherwise.
	 * 
	 * @return true if there is a comment attached to this policy snapshot.
	 * False otherwise.
	 */
	public final boolean getIsExistComment() {
		// Tests the stored comment regardless of access, so this can be true while getComment
		// returns empty.
		return null != this.comment && 0 < this.comment.length();
	}

	/**
	 * Returns true if this policy snapshot can be viewed. False otherwise.
	 * 
	 * @return true if this policy snapshot can be viewed. False otherwise.
	 */
	public final boolean getIsGranted() {
		return this.granted;
	}
	
	public static int toStringCount = 0;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString()
	{
	   if (ServletResource.verbose)
	   {
	   	++toStringCount;
		   return "Snapshot for " + this.policyName + " on " + this.engineName + " at " + this.uploadTimeText;
	   }
	   // Includes the policy name even when access is not granted, unlike getPolicyName.
	   return "Snapshot for " + this.policyName + " on " + this.engineName + " at " + this.uploadTimeText;
	}
}
