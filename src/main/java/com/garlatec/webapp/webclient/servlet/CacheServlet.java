package com.garlatec.webapp.webclient.servlet;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.errors.AccessException;
import com.garlatec.h2a.mgtserver.domain.Domain;
import com.garlatec.h2a.mgtserver.service.AdminUser;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.h2a.mgtserver.service.TaskContextService;
import com.garlatec.util.config.Settings;
import com.garlatec.util.service.ServiceException;
import com.garlatec.util.io.FileHelper;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;
import com.garlatec.util.common.Pair;
import com.garlatec.webapp.webclient.HeaderBean;
import com.garlatec.webapp.webclient.login.DomainBean;
import com.garlatec.webapp.webclient.login.LoginBean;
import com.garlatec.webapp.webclient.login.LoginSession;
import com.garlatec.webapp.webclient.support.SessionKeys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.faces.context.FacesContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Keeps one storage folder per resource key and deletes it after a fixed idle interval. Entries
 * stay ordered oldest access first, so the cleaner thread only ever has to inspect the head.
 */
abstract class CacheServlet<ParsedURLType extends ServletResource> extends ReportResourceServlet<NamedFile, File> {

	protected final Logger logger;

	private final LinkedHashMap<ResourceKey, ExportSelection> entries = new LinkedHashMap<ResourceKey, ExportSelection>();
	private final ReentrantLock lock = new ReentrantLock();
	private final long cleanupIntervalMs;
	private final Thread cleanerThread;
	private boolean running = true;

	protected CacheServlet(final String servletIntervalProperty, final int defaultIntervalHours, final String cleanerThreadName, final Logger logger){
		// The setting is in hours; 24 gives 24*60*60*1000 = 86,400,000 ms.
		this.cleanupIntervalMs = Settings.getInt(servletIntervalProperty, defaultIntervalHours) * 60 * 60 * 1000;
		this.logger = logger;
		this.cleanerThread = new ServletThread(this, cleanerThreadName);
	}

	@Override
	public void destroy() {
		logger.debug("Servlet is destroying...");
		super.destroy();
		// The flag is set under the same monitor the cleaner waits on, so notify wakes it at once
		// rather than after its current sleep.
		synchronized(this){
			running = false;
			notify();
		}
		logger.debug("Waiting for cleanup background thread to stop...");
		try { cleanerThread.join(); }
		catch(Exception ex){ logger.error("Failed to join the cleanup thread.", ex); }
		// Runs only after the cleaner has stopped, so the two never delete files at the same time.
		logger.debug("Cleaning storage folder...");
		clearStorage();
		logger.debug("Servlet destruction completed.");
	}

	/**
	 * Returns the stored file for the resource, creating and filling the key's folder on first
	 * use.
	 */
	public final NamedFile openFile(final HttpServletRequest request, final ParsedURLType resource) throws FileNotFoundException, AccessException {

		final long now = System.currentTimeMillis();
		ResourceKey key = resource.getKey();
		final boolean reused;
		ExportSelection selection = null;
		Lock writeLock = null;
		boolean completed = false;
		lock.lock();
		try{ // synchronized manipulation of the list
			try{ // moving the entry to the end of the list
				// Removing and re-putting moves the key to the end of the insertion-ordered map,
				// marking it as the most recently used.
				if( ( selection = entries.remove(key) ) == null ){
					//initiate the domain access and storage clean if not yet done
					selection = new ExportSelection(key, now);
					reused = false;
					// The new key's write lock is taken while the list lock is still held. A
					// concurrent request for the same key then finds the entry and blocks on the
					// read lock until this first fill is done.
					writeLock = key.getLock().writeLock();
					writeLock.lock();
				}else{
					// Later requests use the stored key so they share its lock.
					key = selection.getKey(); //reuse the same key
					ExportSelection.setTimestamp(selection, now);
					reused = true;
				}
				entries.put(key, selection);
			} finally{
				lock.unlock();
			}
			// Each admin goes through the domain login once per entry; after that, requests skip
			// straight to the file.
			final int adminId = TaskContextHolder.current().getAdminId();
			if( !selection.containsId(adminId) ){
				AdminUser adminUser = null;
				try {  adminUser = AdminUserService.getInstance().getAdminUser(adminId); } 
				catch (ServiceException ex) { throw new UnavailableException("Failed to retrieve the Admin User."); }
				//login in the domain
				AuthTicket domainUser = null;
				TaskContext loginContext = null;
				int domainKey = resource.getPriority();
				final LoginBean loginBean = SessionKeys.loginBean.getValueFromRequest(request);
				//log in again if the active domain differs
				if( !loginBean.hasActiveDomain() || loginBean.getActiveDomain().getKey()!=domainKey ){
					try{
						final Pair<Boolean, AuthTicket> prLoginResult = LoginSession.loginToDomain(request, LoginSession.getDomain(domainKey).getName(), request.getRemoteAddr());
						if(!prLoginResult.getFirst() || prLoginResult.getSecond() == null) throw new UnavailableException("Failed to log in the Domain.");
						domainUser = prLoginResult.getSecond();
						loginContext = TaskContextService.getInstance().createContext(domainUser, true);
					}catch(Exception ex){ throw new AccessException("Access to Domain denied."); }
				}
				//switch to the domain context
				if( loginContext != null ) TaskContextHolder.enter(loginContext);
				try{
					if( reused ){
						// The read lock waits for the request that created this entry to finish
						// filling the folder.
						final Lock readLock = key.getLock().readLock();
						readLock.lock();
						try{ initDomain(adminUser, resource, true, selection); }finally{ readLock.unlock(); }
					}else{
						try{
							final Domain domainInfo = LoginSession.getDomain(domainKey);
							selection.setDomain(new DomainBean(domainInfo));
						}catch(Exception ex){ throw new AccessException("Access to Domain denied."); }
						//prepare storage for a new domain
						try { FileHelper.createDirectories(new File(getStoragePath(key))); } catch(IOException ex){ logger.error(ex); throw new UnavailableException("Failed to create the storage folder."); }
						//fetch data
						initDomain(adminUser, resource, false, selection);
					}
					completed = true;
				}finally{
					if( loginContext != null ) TaskContextHolder.leave(completed);
					if( domainUser != null ) LoginSession.logout(domainUser);
				}
				// Recorded only after initialization succeeded. On failure a new entry is dropped, so the
				// next request fills it again; a reused one stays without this id and is retried.
				ExportSelection.addIdTo(selection, adminId);
			}
			// Any failure above, including storage or login errors, reaches the caller as
			// AccessException.
			completed = true;
		}catch(Exception ex){ throw new AccessException("Access to Domain denied."); }
		finally{
			// The write lock is released first so waiting readers of the key can proceed;
			// releaseDomain learns from completed whether initialization completed. A new entry
			// that failed to fill is dropped first, so the next request fills it again.
			if( writeLock != null && !completed ) forget(key);
			if( writeLock != null ) writeLock.unlock();
			releaseDomain(resource, completed);
		}
		//update the header bean of the request
		if( FacesContext.getCurrentInstance() != null )
			SessionKeys.headerBean.setValue(new HeaderBean(selection.getDomain()));
		//check for the file
		final File file = new File(getStoragePath(key), resource.getDescription());
		// The file name comes from the parsed resource and is resolved inside the key's folder.
		if( !file.exists() ) throw new FileNotFoundException(request.getRequestURI());
		//create the NamedFile
		return new NamedFile(file, selection.getLabel());
	}

	protected abstract void initDomain(final AdminUser admin, final ParsedURLType resource, final boolean reuseStorage, final ExportSelection selection)
			throws FileNotFoundException, UnavailableException, AccessException;

	protected abstract void releaseDomain(final ParsedURLType resource,final boolean initDomainCompleted);

	@Override
	public void init() throws ServletException {
		logger.debug("Servlet is initializing...");
		super.init();
		// The entry map starts empty, so folders left over from a previous run are removed before
		// the cleaner starts.
		clearStorage();
		cleanerThread.start();
		logger.debug("Servlet initialized.");
	}

	private final void clearStorage(){
		//clean the storage
		final String storageRoot = getStorageRoot();
		try{ FileHelper.cleanFolder(new File(storageRoot), false); }catch(IOException ex){ logger.error("Failed to clean the [" + storageRoot + "] folder.", ex); }
	}

	@Override
	protected final File selectResource(final HttpServletRequest request, final NamedFile resource) {
		return resource.getFile();
	}

	@Override
	protected final Long getContentLength(final File file) {
		return new Long(file.length());
	}

	@Override
	protected final long getLastModified(final File file) {
		return file.lastModified();
	}

	@Override @SuppressWarnings("unchecked")
	protected final NamedFile loadResource(final HttpServletRequest request) throws FileNotFoundException, AccessException {
		return openFile(request, parseRequest(request));
	}

	protected abstract String getStorageRoot();

	protected final String getStoragePath(final ResourceKey key){ return getStorageRoot() + File.separator + key.getName(); }

	protected abstract ParsedURLType parseRequest(final HttpServletRequest request) throws FileNotFoundException;

	@Override
	protected final void writeResource(final HttpServletResponse response, final File file) throws IOException {
		sendFile(response, file); //send the file
	}

	private final void runCleanupLoop(){
		logger.debug("Background cleaning thread starts.");
		boolean exit_loop;
		do{
			// Read under the monitor that destroy writes it with.
			synchronized(this){ exit_loop = !running; }
			if( !exit_loop ){
				//synchronized manipulation of the list
				final long now = System.currentTimeMillis();
				ResourceKey key = null;
				long interval;
				lock.lock();
				try{ 
					if( entries.isEmpty() ){
						interval = cleanupIntervalMs;
					}else{
						final Iterator<ExportSelection> it = entries.values().iterator();
						final ExportSelection selection = it.next();
						// Time left for the head entry. For example, timestamp 1,000,000, interval
						// 3,600,000 and now 2,000,000 give 2,600,000 ms.
						interval = selection.getTimestamp() + cleanupIntervalMs - now;
						if( interval <= 0 ){
							key = selection.getKey(); 
							it.remove();
						}
					}
				} finally{
					lock.unlock();
				}
				// After an expired entry is removed, the loop runs again without waiting, so
				// several expired entries are cleared in one pass. Folder deletion happens outside
				// the list lock.
				if( key != null ){
					//remove the folder
					logger.debug("Cleaning storage folder for representative: " + key);
					final String path = getStoragePath(key);
					try { 
						logger.debug("Cleaning [" + path + "].");
						FileHelper.cleanFolder(new File(path), true); 
					}catch(IOException ex){ logger.error("Failed to clean the storage folder [" + path + "].", ex); }
				}else{
					//wait for the oldest timeout
					logger.debug("Background cleaning thread sleeps for " + ( interval/1000 ) + "s.");
					// New or refreshed entries do not notify; on waking, the head is simply
					// recomputed. An interval of zero makes wait block until destroy notifies; the flag
					// is read again under the monitor, so a stop between the two reads is not missed.
					// Interrupts are logged and the loop continues.
					try { synchronized(this){ if( running ) wait(interval); } } catch (InterruptedException e) { logger.error("Interrupted Thread.", e); }
					logger.debug("Background cleaning thread woke up.");
				}	
			}
		}while(!exit_loop);
		logger.debug("Background cleaning thread stops.");
	}

	private final void forget(final ResourceKey key){
		final String path = getStoragePath(key);
		try { FileHelper.cleanFolder(new File(path), true); }catch(IOException ex){ logger.error("Failed to clean the storage folder [" + path + "].", ex); }
		lock.lock();
		try{ entries.remove(key); }finally{ lock.unlock(); }
	}

	//entry point of the cleaner thread
	static void runCleanup(final CacheServlet servlet){
		servlet.runCleanupLoop();
	}

}
