/*
 * Wraps a stored report for display in the report list, exposing its name, formatted period and
 * two links. Both links encode the report's storable key and domain fid through a factory into an
 * identifier. The PDF link also carries the current user's page settings, so it is recomputed on
 * every call. Ordering is by comment ignoring case, then by period begin, then by period end.
 */
package com.garlatec.webapp.webclient.report;

import com.garlatec.h2a.mgtserver.Identifiable;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.statistics.report.StoredReport;
import com.garlatec.util.pdf.PdfPageSettings;
import com.garlatec.webapp.webclient.login.LoginSession;
import com.garlatec.webapp.webclient.servlet.IntRange;
import com.garlatec.webapp.webclient.servlet.PdfReport;
import com.garlatec.webapp.webclient.servlet.ReportDescriptor;
import com.garlatec.webapp.webclient.servlet.StandardReport;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.server.annotation.ManagedBean;

import java.io.UnsupportedEncodingException;

@ManagedBean
public final class ReportFileBean implements Comparable<ReportFileBean>, Identifiable
{

    /**
     * Wrapped report, and the source for every getter.
     */
    private final StoredReport report;

    /**
     * Constructor
     * 
     * @param report
     *            the original object.
     */
    public ReportFileBean(final StoredReport report)
    {
        this.report = report;
    }

    /**
     * Ties fall through each key in turn. For example, "Weekly" and "weekly" compare equal, so
     * their period begins decide, and if those match as well, their period ends decide.
     */
    @Override
    public final int compareTo(final ReportFileBean other)
    {
        int result = this.report.getComment().compareToIgnoreCase(other.report.getComment());

        if (result == 0)
        {
            result = this.report.getPeriodBegin().compareTo(other.report.getPeriodBegin());

            if (result == 0)
            {
                result = this.report.getPeriodEnd().compareTo(other.report.getPeriodEnd());
            }
        }
        return result;
    }

    /**
     * Getter
     * 
     * @return the starting date or period of the report.
     */
    public final String getBeginTime()
    {
        return this.report.getFormattedBegin();
    }

    /**
     * Getter
     * 
     * @return the ending date of period of the report.
     */
    public final String getEndTime()
    {
        return this.report.getFormattedEnd();
    }

    /**
     * Getter
     * 
     * @return the relative URL for the HTML report.
     */
    public final String getHtmlUrl()
    {
        String uuid = null;
        // The range's start and end are the report's storable key and its domain fid.
        IntRange iRange = new IntRange(this.report.getStorableId().getKey(), this.report.getDomainFid());
        try
        {
            uuid = StandardReport.FACTORY.encode(iRange);
        }
        catch (UnsupportedEncodingException e)
        {
            ServerLogs.ERROR.error("Failed to encode the HTML Report Descriptor.", e);
        }
        // The encoded value becomes the "id" request parameter that ReportBean reads when the
        // report page is opened. If encoding fails, the link is a "#" placeholder.
        return uuid != null ? "/reports/report.jsf?id=" + uuid : "#";
    }

    /**
     * Getter
     * 
     * @return the relative URL for the PDF report.
     */
    public final String getPdfUrl()
    {
        String uuid = null;
        Integer userId = LoginSession.getUserId();
        // The user's landscape flag and page settings are read at call time, so a change to those
        // settings shows up in the next link built.
        ReportDescriptor rd = new ReportDescriptor(this.report.getStorableId().getKey(), this.report.getDomainFid(), PdfPageSettings.isLandscape(userId), PdfPageSettings.get(userId));
        try
        {
            uuid = PdfReport.FACTORY.encode(rd);
        }
        catch (UnsupportedEncodingException e)
        {
            ServerLogs.ERROR.error("Failed to encode the PDF Report Descriptor.", e);
        }
        return uuid != null ? "/reports/pdf/" + uuid : "#";
    }

    /**
     * Getter
     * 
     * @return the title of the report.
     */
    public final String getName()
    {
        return this.report.getComment();
    }

    /**
     * Identity comes straight from the wrapped report, as the Identifiable contract requires.
     */
    @Override
    public final StorableId getStorableId()
    {
        return this.report.getStorableId();
    }

    @Override
    public final String toString()
    {
        // Name and formatted begin, separated by a space.
        return getName() + ' ' + getBeginTime();
    }

    public static boolean toggle = false;
}
