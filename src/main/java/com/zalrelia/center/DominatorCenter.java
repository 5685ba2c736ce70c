/*
 * Runs a servlet-based center whose lifecycle hooks manage a properties cache and a required URL.
 * configure builds the cache under a "webpages" work directory and lets subclasses read it through
 * onPropertiesLoaded. It then takes the URL from the first credential and hands on to the base
 * configure. initialize starts the cache, preprocess refuses to go on while it is not running,
 * releaseResources gives subclasses onPropertiesClosed, and stop shuts the cache down. The
 * subclasses shown do their own configure steps first and call this one last, so their state
 * exists when onPropertiesLoaded fires.
 */
package com.zalrelia.center;

import com.zalrelia.Constants;
import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.n.profile.AuthConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.servlet.node.DefaultServletHandler;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.storage.FileRebuilder;

import java.io.File;

public class DominatorCenter extends ServletCenter {

	private String url;

	private PropertiesCache propertiesCache;

	/**
	 * Cached handler; getServletHandler rebuilds it whenever its target is not this center.
	 */
	private Node servletHandler;

	public DominatorCenter() {
		this("center.dominator", "this");
	}

	/**
	 * Lets subclasses pass their own name; the id goes to the base class unchanged.
	 */
	protected DominatorCenter(String name, String id) {
		super(name, id);
	}

	public void finalize() {
		super.finalize();

		url = null;

		propertiesCache = null;
	}

	public final Transport toCredential(ConfigNode config) {
		return new AuthConfig(config);
	}

	/**
	 * Falls back to a fixed local HTTP address on port 8081 until configure has stored a non-empty
	 * URL.
	 */
	public final String getUrl() {
		if (url != null && url.length() > 0) {
			return url;
		}

		return "http://localhost:8081";
	}

	public final Node getServletHandler() {
		if (servletHandler == null
			|| servletHandler.getTarget() != this) {
			servletHandler = new DefaultServletHandler(this);
		}

		return servletHandler;
	}

	/**
	 * Hook run in configure right after the cache is created; returning false aborts configuration
	 * with a log entry. MultiCenter overrides it to load traffic statistics.
	 */
	protected boolean onPropertiesLoaded(PropertiesCache cache) {
		return true;
	}

	/**
	 * Hook called from releaseResources with the cache, when configure created one, so subclasses
	 * can write data back into it.
	 */
	protected void onPropertiesClosed(PropertiesCache cache) {
	}

	protected boolean configure(ConfigNode config, File systemDir) {
		ConfigNode propertiesConfig;
		// Without a "properties" child, a default one is built and added to config, so later
		// readers of config see it as well: mixed type, cache 32, not removable.
		if ((propertiesConfig = config.getChild("properties")) == null) {
			propertiesConfig = new ConfigNode("properties");
			propertiesConfig.setValue("type", "properties.mixed");

			propertiesConfig.setValue("cache", "32");

			propertiesConfig.setValue("removable", "false");

			config.addChild(propertiesConfig);
		}

		File workDir = new File(systemDir, "webpages");
		// Fails only when the directory is missing and cannot be created; an existing one is
		// reused.
		if ( !workDir.exists() && !workDir.mkdir() ) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DominatorCenter",
					getName2(),
					"prepare"
				).setMessage(
					"fail to create work directory !"
				).flush();
			}

			return false;
		}

		propertiesCache = PropertiesCache.create(propertiesConfig, workDir);
		if (propertiesCache == null) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DominatorCenter",
					getName2(),
					"prepare"
				).setMessage(
					"fail to load propertis !"
				).flush();
			}

			return false;
		}

		if (!onPropertiesLoaded(propertiesCache)) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DominatorCenter",
					getName2(),
					"prepare"
				).setMessage(
					"fail to load properties !"
				).flush();
			}

			return false;
		}

		try {
			AuthConfig credential;
			// A ClassCastException from this cast, like any other exception below, ends in the
			// catch block, which logs and returns false.
			if ((credential = (AuthConfig)getFirstCredential()) == null) {
				if (DebugFlags.isEnabled(-9221401712017801216L)) {
					SimpleLog.newBuffer(
						"DominatorCenter",
						getName2(),
						"prepare"
					).setMessage(
						"fail to get authenticate !"
					).flush();
				}

				return false;
			}

			url = credential.getString("\\url", null);
			if (url == null || url.length() <= 0) {
				if (DebugFlags.isEnabled(-9221401712017801216L)) {
					SimpleLog.newBuffer(
						"DominatorCenter",
						getName2(),
						"prepare"
					).setMessage(
						"url is null or empty !"
					).flush();
				}

				return false;
			}

			// Base configuration runs only once the cache and URL are ready.
			return super.configure(config, systemDir);
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DominatorCenter",
					getName2(),
					"prepare"
				).setException(ex, false).flush();
			}

			return false;
		}
	}

	protected boolean initialize() {
		propertiesCache.setName(getName2() + ".properties");

		if (!propertiesCache.start()) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DominatorCenter",
					getName2(),
					"prepared"
				).setMessage(
					"fail to startup properties cache !"
				).flush();
			}

			return false;
		}

		return super.initialize();
	}

	protected boolean preprocess() {
		if (!propertiesCache.isRunning()) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DominatorCenter",
					getName2(),
					"preprocess"
				).setMessage(
					"properties cache is not running !"
				).flush();
			}

			return false;
		}

		return super.preprocess();
	}

	protected void releaseResources() {
		super.releaseResources();

		if (propertiesCache != null) {
			onPropertiesClosed(propertiesCache);
		}
	}

	public final void stop() {
		// Base stop runs first, then the cache is stopped if configure created it.
		super.stop();

		if (propertiesCache != null) {
			propertiesCache.stop();
			if (DebugFlags.isEnabled(1154891829443821568L)) {
				SimpleLog.newBuffer(
					"DominatorCenter",
					getName2(),
					"shutdown"
				).setMessage(
					"properties cache was shutdown !"
				).flush();
			}
		}
	}

	/**
	 * Recursively visits every subdirectory. File.list returns null for a non-directory or on an
	 * I/O error, which ends that branch silently. Each regular file ending in ".dat" is recorded
	 * as the current file and rebuilt by FileRebuilder, passing andDelete on. A failure is printed
	 * and the walk continues. For example, dir/a/b.dat is reached through the recursive call for
	 * dir/a.
	 */
	public static void rebuildFiles(File dir, boolean andDelete) {
		String[] names = dir.list();
		if (names == null) {
			return;
		}
        for (int index = 0; index < names.length; index++) {
        	File file = new File(dir, names[index]);
        	if (file.isDirectory()) {
        		rebuildFiles(file, andDelete);
        	} else if (file.isFile() && names[index].endsWith(".dat")) {
        		Constants.setCurrentFile("file(" + names[index] + ")");
        		System.out.println(
    				"DominatorCenter.rebuild : file("
    				+ names[index]
    				+ ") was found !");

        		if (!FileRebuilder.rebuild(file, andDelete)) {
        			System.out.println(
        				"DominatorCenter.rebuild : fail to rebuild file("
        				+ names[index]
        				+ ") !");
        		}
        	}
        }
	}

}
