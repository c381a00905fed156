package com.garlatec.webapp.webclient.report;

import com.garlatec.h2a.access.PolicyAccessChecker;
import com.garlatec.h2a.audit.AuditService;
import com.garlatec.h2a.statistics.report.StoredReport;
import com.garlatec.util.service.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ReportFileLoader
{
    /**
     * Load all reports.
     * 
     * @return the list of reports.
     * @throws ServiceException
     *             If an error occurs while calling the audit service.
     * @throws RemoteException
     *             If a remote call fails.
     */
    public static final List<ReportFileBean> loadReports() throws ServiceException, RemoteException
    {
        List<ReportFileBean> list;
        // When nothing is stored, an immutable empty list is returned and the access check is
        // skipped.
        List<StoredReport> rawList = AuditService.getInstance().getElements(3505, true);
        if (rawList.isEmpty())
        {
            list = Collections.emptyList();
        }
        else
        {
            // Filtering runs before wrapping, so only reports the user may see are wrapped and
            // sorted.
            rawList = PolicyAccessChecker.getInstance().filterAllowed(rawList);
            list = new ArrayList<ReportFileBean>(rawList.size());
            for (final StoredReport record : rawList)
            {
                list.add(new ReportFileBean(record));
            }
            // Uses ReportFileBean.compareTo: comment, then period begin, then period end.
            Collections.sort(list);
        }
        return list;
    }
}
