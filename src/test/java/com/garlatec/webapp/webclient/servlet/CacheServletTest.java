/*
 * Tests a CacheServlet that keeps one storage folder per export key. An anonymous subclass records
 * each initDomain call and, on a fresh fill, writes a one-byte file named after the description;
 * the open helper builds the session and task context a request needs and then calls openFile. The
 * test checks that the folder of a key is shared between administrators, that the cleaner removes
 * an expired entry's folder, and that a failed first fill leaves no entry. The fills list and the
 * failing flag are the state shared between the subclass and the test.
 */
package com.garlatec.webapp.webclient.servlet;

import static org.junit.Assert.*;

import com.garlatec.auth.session.AuthTicket;
import com.garlatec.h2a.errors.AccessException;
import com.garlatec.h2a.mgtserver.service.AdminUser;
import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.h2a.mgtserver.services.AccessControl;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;
import com.garlatec.webapp.webclient.login.DomainBean;
import com.garlatec.webapp.webclient.login.LoginBean;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.junit.Test;

public class CacheServletTest {

	/**
	 * Holds the reuse flag of every initDomain call, in call order, for comparison with the
	 * expected sequence of fresh and reused fills.
	 */
	private List<Boolean> fills = new ArrayList<Boolean>();
	/**
	 * When set, initDomain throws before touching the selection or the disk, which simulates a
	 * failed export.
	 */
	private boolean failing;

	/**
	 * Only initDomain does real work. The other overrides return fixed values so that openFile can
	 * run without parsing a request.
	 */
	private CacheServlet<HtmlLogExport> servlet = new CacheServlet<HtmlLogExport>("TEST_EXPIRATION", 1, "TestCleaner", Logger.getLogger("test")) {
		@Override
		protected void initDomain(AdminUser admin, HtmlLogExport export, boolean reuse, ExportSelection selection) throws UnavailableException {
			fills.add(reuse);
			if (failing) throw new UnavailableException("failed");
			selection.setLabel("label");
			try {
				// Writes one byte into the key's storage folder, under the export's description,
				// and only on a fresh fill, since a reused folder already holds the file. Any I/O
				// error is raised as UnavailableException, the same as a failed fill.
				if (!reuse) Files.write(new File(getStoragePath(export.getKey()), export.getDescription()).toPath(), new byte[1]);
			} catch (Exception e) {
				throw new UnavailableException(e.toString());
			}
		}

		@Override
		protected void releaseDomain(HtmlLogExport export, boolean done) { }

		@Override
		protected String getStorageRoot() { return "target/test-cache"; }

		@Override
		protected HtmlLogExport parseRequest(HttpServletRequest request) { return null; }

		@Override
		protected String getFileName(File file) { return file.getName(); }

		@Override
		protected String getContentType(File file) { return "text/plain"; }
	};

	/**
	 * Opens the export as the administrator with the given id. The session proxy answers only
	 * getAttribute, from a map holding a LoginBean whose active domain is domain 1; every other
	 * session call gives null. The task context is left in finally, so the ticket does not stay on
	 * the thread after an error.
	 */
	private NamedFile open(int adminId, HtmlLogExport export) throws Exception {
		AdminUser user = AdminUserService.getInstance().getAdminUser(adminId);
		LoginBean loginBean = new LoginBean();
		loginBean.setActiveDomain(new DomainBean(AccessControl.getInstance().getDomain(1)));
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("LoginBean", loginBean);
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
				(proxy, method, args) -> "getAttribute".equals(method.getName()) ? attributes.get(args[0]) : null);
		TaskContextHolder.enter(new TaskContext(new AuthTicket(user, 1)));
		try {
			return servlet.openFile(LogExportRulesTest.request("/x", session), export);
		} finally {
			TaskContextHolder.leave(true);
		}
	}

	@Test
	public void reusesTheFolderOfAKeyAndRemovesItWhenExpired() throws Exception {
		// init is paired with destroy in finally, so the servlet is shut down even when an
		// assertion fails.
		servlet.init();
		try {
			String key = HtmlLogExport.FACTORY.encode(LogExportRulesTest.HTML);
			File file = open(1, new HtmlLogExport(key, "inner_html")).getFile();
			// The same key and administrator give the same file from the cached entry.
			assertEquals(file, open(1, new HtmlLogExport(key, "inner_html")).getFile());
			// Administrator 2 gets, as the file's name, the label that initDomain set on the
			// selection.
			assertEquals("label", open(2, new HtmlLogExport(key, "inner_html")).getName());
			// exported once; the second administrator reuses the folder
			assertEquals(List.of(false, true), fills);
			// Reads the private entries map by reflection and sets the first entry's timestamp to
			// 0, far in the past, so that the next cleaner pass treats it as expired.
			Field entries = CacheServlet.class.getDeclaredField("entries");
			entries.setAccessible(true);
			ExportSelection.setTimestamp(((Map<?, ExportSelection>) entries.get(servlet)).values().iterator().next(), 0);
			// notify needs the servlet's monitor, hence the synchronized block. The loop wakes the
			// cleaner and waits 50 ms, for up to 100 rounds (about five seconds), until the folder
			// is gone.
			for (int i = 0; i < 100 && file.getParentFile().exists(); i++) {
				synchronized (servlet) {
					servlet.notify();
				}
				Thread.sleep(50);
			}
			assertFalse(file.getParentFile().exists());
			// a failed first fill leaves no entry behind: the next request fills again
			failing = true;
			// The fill throws UnavailableException, which reaches the caller of openFile as
			// AccessException.
			assertThrows(AccessException.class, () -> open(1, new HtmlLogExport(key, "inner_html")));
			failing = false;
			assertTrue(open(1, new HtmlLogExport(key, "inner_html")).getFile().exists());
			// Both later calls report reuse false: the failed fill and the retry each start fresh,
			// because the failure kept no entry.
			assertEquals(List.of(false, true, false, false), fills);
		} finally {
			servlet.destroy();
		}
	}
}
