/*
 * Exposes permission flags as getters for pages; each flag comes from LoginSession or
 * ServicePermission on first use. Every failed check is logged and shown as a warning message. The
 * logs, policies and reports flags also have raw cache accessors, so a caller can see whether a
 * check has run or preset its result.
 */
package com.garlatec.webapp.webclient.login;

import com.garlatec.webapp.webclient.services.ServicePermission;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import javax.faces.application.FacesMessage;

/**
 * Caches permission checks per bean. A null field means not yet checked, so each check runs once;
 * a check that fails counts as denied.
 */
@ManagedBean
public final class PermissionBean {
	private Boolean uploadCommentAllowedCache;
	private Boolean engineHistoryAllowedCache;
	private Boolean showMainPolicyAllowedCache;
	private Boolean serviceLogsAllowedCache;
	private Boolean servicePoliciesAllowedCache;
	private Boolean serviceReportsAllowedCache;

	/**
	 * Besides logging and adding a warning message, this sets the upload-comment flag to false,
	 * whichever check failed.
	 */
	public final void handlePermissionError(Throwable e) {
		this.uploadCommentAllowedCache = Boolean.valueOf(false);
		ServerLogs.ServerLog.error("Error while checking user permissions, set to false.", e);

		FacesMessages.addMessage(FacesMessage.SEVERITY_WARN, e);
	}

	public final boolean getIsUploadCommentAllowed() {
		if (this.uploadCommentAllowedCache == null) {
			try {
				this.uploadCommentAllowedCache = LoginSession.isUploadCommentAllowed();
			} catch (Throwable e) {
				// No false is stored in this catch; handlePermissionError sets this field, so the
				// return below does not unbox null.
				handlePermissionError(e);
			}
		}
		return this.uploadCommentAllowedCache.booleanValue();
	}

	public final boolean getIsEngineHistoryAllowed() {
		if (this.engineHistoryAllowedCache == null) {
			try {
				this.engineHistoryAllowedCache = LoginSession.isEngineHistoryAllowed();
			} catch (Throwable e) {
				this.engineHistoryAllowedCache = Boolean.valueOf(false);
				handlePermissionError(e);
			}
		}
		return this.engineHistoryAllowedCache.booleanValue();
	}

	public final boolean getIsServiceLogsAllowed() {
		if (this.serviceLogsAllowedCache == null) {
			try {
				this.serviceLogsAllowedCache = Boolean.valueOf(ServicePermission.PERMISSION_LOGS.isAllowed());
			} catch (Throwable e) {
				this.serviceLogsAllowedCache = Boolean.valueOf(false);
				handlePermissionError(e);
			}
		}
		return this.serviceLogsAllowedCache.booleanValue();
	}

	/**
	 * Returns null until getIsServiceLogsAllowed has run or a value has been set.
	 */
	public final Boolean getIsServiceLogsAllowedCache() {
		return this.serviceLogsAllowedCache;
	}

	/**
	 * Null clears the cached result, so the next getIsServiceLogsAllowed call asks
	 * ServicePermission again; TRUE or FALSE is returned by that getter without any check.
	 */
	public final void setIsServiceLogsAllowedCache(Boolean force) {
		this.serviceLogsAllowedCache = force;
	}

	public final boolean getIsServicePoliciesAllowed() {
		if (this.servicePoliciesAllowedCache == null) {
			try {
				this.servicePoliciesAllowedCache = Boolean.valueOf(ServicePermission.PERMISSION_POLICIES.isAllowed());
			} catch (Throwable e) {
				this.servicePoliciesAllowedCache = Boolean.valueOf(false);
				handlePermissionError(e);
			}
		}
		return this.servicePoliciesAllowedCache.booleanValue();
	}

	public final Boolean getIsServicePoliciesAllowedCache() {
		return this.servicePoliciesAllowedCache;
	}

	/**
	 * Same contract as the logs cache setter, for getIsServicePoliciesAllowed.
	 */
	public final void setIsServicePoliciesAllowedCache(Boolean force) {
		this.servicePoliciesAllowedCache = force;
	}

	public final boolean getIsServiceReportsAllowed() {
		if (this.serviceReportsAllowedCache == null) {
			try {
				this.serviceReportsAllowedCache = Boolean.valueOf(ServicePermission.PERMISSION_REPORTS.isAllowed());
			} catch (Throwable e) {
				this.serviceReportsAllowedCache = Boolean.valueOf(false);
				handlePermissionError(e);
			}
		}
		return this.serviceReportsAllowedCache.booleanValue();
	}

	public final Boolean getIsServiceReportsAllowedCache() {
		return this.serviceReportsAllowedCache;
	}

	/**
	 * Same contract as the logs cache setter, for getIsServiceReportsAllowed.
	 */
	public final void setIsServiceReportsAllowedCache(Boolean force) {
		this.serviceReportsAllowedCache = force;
	}

	public final boolean getIsShowMainPolicyAllowed() {
		if (this.showMainPolicyAllowedCache == null) {
			try {
				this.showMainPolicyAllowedCache = LoginSession.isShowMainPolicyAllowed();
			} catch (Throwable e) {
				this.showMainPolicyAllowedCache = Boolean.valueOf(false);
				handlePermissionError(e);
			}
		}
		return this.showMainPolicyAllowedCache.booleanValue();
	}
}
