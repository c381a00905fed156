package com.garlatec.webapp.webclient.servlet;

import com.garlatec.h2a.audit.AuditService;
import com.garlatec.h2a.errors.AccessException;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.service.AdminUser;
import com.garlatec.h2a.mgtserver.services.AccessControl;
import com.garlatec.h2a.statistics.report.StoredReport;
import com.garlatec.h2a.statistics.session.StatisticsSession;
import com.garlatec.util.export.ExportDefinition;
import com.garlatec.util.export.api.ExportTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.UnavailableException;

import org.apache.log4j.Logger;

/**
 * Caches the files of stored reports. The first request for a report key fills the key's folder
 * with the report made from the statistics of the report's period and domain.
 */
abstract class ReportServlet<Definition extends IntRange, Resource extends ReportResource<Definition>> extends CacheServlet<Resource> {

	/** Type code of stored reports. */
	static final int REPORT_TYPE = 3505;

	static int mode = 0;

	protected ReportServlet(final String expirationProperty, final String cleanerThreadName, final Logger logger){
		super(expirationProperty, 24, cleanerThreadName, logger);
	}

	/** Creates the target that writes the report of the resource into the resource's folder. */
	protected abstract ExportTarget createReport(final Resource resource, final StatisticsSession session, final ExportDefinition definition)
			throws FileNotFoundException;

	/** @return the cache folder of the report the definition names. */
	protected final File getReportKey(final Definition definition) throws FileNotFoundException {
		try{ return new File(getStorageRoot(), definition.toKey()); }
		catch(UnsupportedEncodingException ex){ throw new FileNotFoundException(definition.toString()); }
	}

	protected final String getResourcesPath(){ return "/resources"; }

	protected final String getImagesPath(){ return "/resources/icons"; }

	protected final String getStylesPath(){ return "/resources/styles"; }

	/**
	 * Checks that the admin may see the report; fills the folder unless it is filled already. A
	 * request refused before the fill leaves the folder empty, so a later request fills it.
	 */
	@Override
	protected final void initDomain(final AdminUser admin, final Resource resource, final boolean reuseStorage, final ExportSelection selection)
			throws FileNotFoundException, UnavailableException, AccessException {
		final Definition definition = resource.getDefinition();
		final Object element = AuditService.getInstance().load(new StorableId(definition.getStart(), REPORT_TYPE));
		if( !(element instanceof StoredReport) ) throw new FileNotFoundException("No report " + definition);
		final StoredReport report = (StoredReport) element;
		// the domain in the key must be the report's own: it is the domain the request logged into
		if( report.getDomainFid() != definition.getEnd() || !admin.hasPermission("reports") || !admin.mayAccess(definition.getStart()) )
			throw new AccessException("Access to report " + definition + " denied.");
		final File folder = getReportKey(definition);
		synchronized(selection){
			final String[] names = folder.list();
			if( reuseStorage && names != null && names.length > 0 ) return;
			if( !folder.isDirectory() && !folder.mkdirs() ) throw new UnavailableException("Failed to create the report folder.");
			final StatisticsSession session = new StatisticsSession(report);
			try{ createReport(resource, session, convert(report, session)).write(); }
			catch(IOException ex){ logger.error("Failed to write report " + definition, ex); throw new UnavailableException("Failed to write the report."); }
			selection.setLabel(report.getComment());
		}
	}

	/** Reports keep nothing open between requests: the statistics session ends with initDomain. */
	@Override
	protected final void releaseDomain(final Resource resource, final boolean initDomainCompleted){
		if( !initDomainCompleted && logger.isDebugEnabled() ) logger.debug("Report not delivered: " + resource.getDefinition());
	}

	/** Turns the figures of a report into the document that the export targets write. */
	static ExportDefinition convert(final StoredReport report, final StatisticsSession session){
		final ExportDefinition definition = new ExportDefinition(report.getComment());
		definition.addText("Domain: " + AccessControl.getInstance().getDomain(report.getDomainFid()).getName());
		definition.addText("Period: " + report.getFormattedBegin() + " - " + report.getFormattedEnd());
		definition.addText("Log records: " + session.getTotal());
		definition.addTable("Records by action", session.getCountsByAction());
		definition.addTable("Records by sender", session.getCountsBySender());
		return definition;
	}
}
