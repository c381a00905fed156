package com.garlatec.webapp.webclient.servlet;

import com.garlatec.reporting.export.ExportCommand;
import com.garlatec.reporting.export.ExportSession;
import com.garlatec.dataserver.query.LogFetchOptions;
import com.garlatec.dataserver.query.LogRecordFields;
import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.h2a.mgtserver.service.AdminUser;
import com.garlatec.util.export.EmptyResultException;
import com.garlatec.util.export.ExportException;
import com.garlatec.webapp.webclient.log.FilteredLogQuery;
import com.garlatec.logs.query.LogQuery;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.UnavailableException;

import org.apache.log4j.Logger;

/**
 * Base for servlets that run a filtered log query and export the matching records into a cached
 * file. Subclasses supply the export session and the storage details.
 */
public abstract class LogDetailsServlet<SingleLogExportDefinitionType extends FilteredLogQuery, ParsedURLType extends LogExport<SingleLogExportDefinitionType>>
        extends CacheServlet<ParsedURLType>
{
    protected LogDetailsServlet(final String aMaxAgeKey, final String aNameCleanerThreadKey, final Logger storageLogger)
    {
        super(aMaxAgeKey, 1, aNameCleanerThreadKey, storageLogger);
    }


    /**
     * Exports the logs defined by the specified export unless its folder is already filled.
     *
     * @param anAdmin     the administrator asking for the export.
     * @param anExport    the export defining the logs to export.
     * @param aReuseStorage whether the entry's folder is already filled.
     * @param aSelection  the selection receiving the label of the export.
     * @throws UnavailableException if the logs could not be exported.
     */
    @Override
    protected final void initDomain(final AdminUser anAdmin,
                                    final ParsedURLType anExport,
                                    final boolean aReuseStorage,
                                    final ExportSelection aSelection) throws UnavailableException
    {
        // A reused folder exports nothing and throws nothing.
        if (!aReuseStorage)
        {
            try
            {
                final SingleLogExportDefinitionType definition = anExport.getDefinition();
                // A new SimpleDateFormat is made per call because instances are not thread-safe.
                // The label is the column names joined without a separator, " - ", then the
                // definition timestamp as yyyy-MM-dd-HH-mm-ss.
                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                aSelection.setLabel(definition.joinColumnNames(true, "")
                        + " - "
                        + dateFormat.format(new Date(definition.getTimestamp())));

                final ExportSession exportSession = createSession(anExport);
                exportSession.setCommand(ExportCommand.EXPORT_FILTERED_LOGS);
                exportSession.setOrdering(definition.getOrdering());

                // PDFLogExportServlet.writeResource uses the same field flags and query arguments.
                // Keep the two in step.
                final LogRecordFields fields =
                        new LogRecordFields(true,
                                false,
                                false,
                                true,
                                true);
                final LogFetchOptions detailsFetchOptions = new LogFetchOptions(false, fields);
                final DataTypeMask mask = new DataTypeMask(definition.getColumns());
                final LogQuery logQuery =
                        new LogQuery(mask,
                                definition.getFilter(),
                                null,
                                2,
                                false,
                                -1,
                                definition.getStartTime(),
                                definition.getEndTime(),
                                null,
                                null,
                                true,
                                false);
                exportSession.setQuery(detailsFetchOptions, logQuery);
                try
                {
                    exportSession.export(definition.joinColumnNames(false, ", "), null, null);
                }
                catch (final ExportException e)
                {
                    // An empty result is recognised only as the direct cause of the
                    // ExportException.
                    if (e.getCause() instanceof EmptyResultException)
                    {
                        throw new FileNotFoundException("No matching log.");
                    }
                    throw e;
                }
            }
            catch (final Exception e)
            {
                // Every failure, the empty-result one included, is logged here and surfaces only
                // as UnavailableException. The cause is not attached.
                logger.error("Failed", e);
                throw new UnavailableException("Failed to export logs.");
            }
        }
    }


    /**
     * Log details need no cleanup when a session ends.
     */
    @Override
    protected void releaseDomain(final ParsedURLType aLogExport, final boolean succeeded)
    {
        // Nothing to do when the session ends.
    }


    /**
     * Creates the {@link ExportSession} generating the log details of the specified export.
     *
     * @param anExport the export defining the log details to generate.
     * @return an {@link ExportSession} implementation that generates the log details.
     */
    protected abstract ExportSession createSession(ParsedURLType anExport);
}
