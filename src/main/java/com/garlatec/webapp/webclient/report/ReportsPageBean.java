package com.garlatec.webapp.webclient.report;

import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webapp.webclient.RowDataModel;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.util.Collections;

import javax.faces.application.FacesMessage;

/**
 * The report list is loaded lazily and at most once per bean instance.
 */
@ManagedBean
public final class ReportsPageBean
{
    /**
     * A data model of the Management Database reports.
     */
    private RowDataModel<ReportFileBean> reports;

    /**
     * Getter.
     * 
     * @return Returns the reports list.
     */
    public final RowDataModel<ReportFileBean> getReports()
    {
        loadReports();
        return this.reports;
    }

    /**
     * Return whether {@link #reports} list is empty.
     * 
     * @return <code>true</code> if {@link #reports} is empty, otherwise <code>false</code>
     */
    public final boolean getIsReportListEmpty()
    {
        loadReports();
        return this.reports.getRowCount() == 0;
    }

    /**
     * Load reports and display errors if any.
     */
    private final void loadReports()
    {
        // Null means "not loaded yet". After a failure the model is set to an empty list, so the
        // load is not retried and the error message is added only once.
        if (this.reports == null)
        {
            try
            {
                this.reports = new RowDataModel<ReportFileBean>(ReportFileLoader.loadReports());
            }
            catch (final Throwable t)
            {
                ServerLogs.REPORT.error("error while fetching reports.", t);
                this.reports = new RowDataModel<ReportFileBean>(Collections.<ReportFileBean> emptyList());
                FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, t);
            }
        }
    }
}
