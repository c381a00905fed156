// Stand-in for the maker's web server: starts an embedded Tomcat serving src/main/webapp with target/classes.
package com.garlatec.webserver;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.session.StandardManager;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;

public final class Launcher {
	public static void main(String[] args) throws LifecycleException {
		final Tomcat tomcat = start(Integer.getInteger("port", 8080));
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					tomcat.stop();
				} catch (LifecycleException e) {
					ServerLogs.logger.error("Stopping the portal failed", e);
				}
			}
		});
		System.out.println("Portal started on http://localhost:" + tomcat.getConnector().getLocalPort() + "/login.jsf");
		tomcat.getServer().await();
	}

	public static Tomcat start(int port) throws LifecycleException {
		File home = new File(".").getAbsoluteFile();
		ServerLogs.logger.info("Starting the portal in " + home + " on port " + port);
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File(home, "target/tomcat").getPath());
		tomcat.setPort(port);
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context ctx = tomcat.addWebapp("", new File(home, "src/main/webapp").getPath());
		ctx.setParentClassLoader(Launcher.class.getClassLoader());
		((StandardContext) ctx).setDelegate(true);
		((StandardJarScanner) ctx.getJarScanner()).setScanManifest(false);
		WebResourceRoot resources = new StandardRoot(ctx);
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", new File(home, "target/classes").getPath(), "/"));
		ctx.setResources(resources);
		StandardManager sessions = new StandardManager();
		sessions.setPathname(null);
		ctx.setManager(sessions);
		Tomcat.addServlet(ctx, "default", new DefaultServlet());
		ctx.addServletMappingDecoded("/", "default");
		Tomcat.addDefaultMimeTypeMappings(ctx);
		tomcat.start();
		return tomcat;
	}
}
