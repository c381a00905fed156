package com.garlatec.webapp.webclient.localization;

import com.garlatec.h2a.lifecycle.LifecycleHook;
import com.garlatec.util.reload.ReloadEvent;
import com.garlatec.webserver.ServerLogs;
import com.garlatec.webserver.properties.LocalizedProperties;

import java.io.File;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;

/**
 * The portal's message bundles: one properties file per language on the class path, named
 * <code>messages_&lt;language&gt;.properties</code> (<code>messages.properties</code> counts as
 * English when there is no English one). English comes first and is the fallback for missing keys.
 * The portal's start-up listener creates the lookup and runs its hooks; a changed bundle file is
 * read again through its reload listener.
 */
public final class LocalizationLookup {

	/** The base name of the bundle files. */
	public static final String BASE_NAME = "messages";

	private static volatile LocalizationLookup instance;

	private final String baseName;
	private final ClassLoader loader;
	private final LocalizationHooks hooks = new LocalizationHooks(this);
	private final ReloadListener reloadListener = new ReloadListener(this);
	private volatile Bundles bundles = new Bundles(Collections.<LocalizedProperties> emptyList());

	public LocalizationLookup(final String baseName, final ClassLoader loader) {
		this.baseName = baseName;
		this.loader = loader;
	}

	/**
	 * The started lookup; without one (outside the portal) a lookup of the default bundles is
	 * loaded and kept, without watching the files.
	 */
	public static LocalizationLookup getInstance() {
		LocalizationLookup lookup = instance;
		if (lookup == null) {
			synchronized (LocalizationLookup.class) {
				if (instance == null) {
					lookup = new LocalizationLookup(BASE_NAME, LocalizationLookup.class.getClassLoader());
					lookup.load();
					instance = lookup;
				}
				lookup = instance;
			}
		}
		return lookup;
	}

	/** The hooks that start and stop this lookup. */
	public LifecycleHook getHooks() {
		return hooks;
	}

	public static void start(final LocalizationLookup manager) {
		manager.load();
		for (LocalizedProperties properties : manager.bundles.properties) {
			if ("file".equals(properties.getSource().getProtocol())) {
				try {
					ReloadEvent.register(new File(properties.getSource().toURI()), manager.reloadListener);
				} catch (Exception e) {
					ServerLogs.logger.warn("Cannot watch " + properties.getSource(), e);
				}
			}
		}
		instance = manager;
	}

	public static void stop(final LocalizationLookup manager) {
		ReloadEvent.unregister(manager.reloadListener);
		synchronized (LocalizationLookup.class) {
			if (instance == manager) {
				instance = null;
			}
		}
	}

	public static void reload(final LocalizationLookup manager) {
		manager.load();
		ServerLogs.logger.info("Message bundles reloaded: " + manager.getLanguages());
	}

	/**
	 * Reads every bundle file found for the base name, English first.
	 */
	final void load() {
		final Set<String> languages = new LinkedHashSet<String>();
		languages.add(Locale.ENGLISH.getLanguage());
		for (Locale locale : Locale.getAvailableLocales()) {
			if (!locale.getLanguage().isEmpty()) {
				languages.add(locale.getLanguage());
			}
		}
		final List<LocalizedProperties> found = new ArrayList<LocalizedProperties>();
		for (String language : languages) {
			URL url = loader.getResource(baseName + "_" + language + ".properties");
			if (url == null && language.equals(Locale.ENGLISH.getLanguage())) {
				url = loader.getResource(baseName + ".properties");
			}
			if (url != null) {
				try {
					found.add(new LocalizedProperties(new Locale(language), url));
				} catch (Exception e) {
					ServerLogs.logger.error("Cannot read the message bundle " + url, e);
				}
			}
		}
		Collections.sort(found, new PropertiesLocaleComparator(this));
		this.bundles = new Bundles(found);
	}

	/**
	 * The languages of the bundles, English first, each named in its own language and lower case.
	 */
	public List<String> getLanguages() {
		return new ArrayList<String>(bundles.localesByLanguage.keySet());
	}

	/**
	 * The bundle locale of each name of {@link #getLanguages()}.
	 */
	public Map<String, Locale> getLocalesByLanguage() {
		return bundles.localesByLanguage;
	}

	public boolean isAvailable(final Locale locale) {
		return bundles.localesByLanguage.containsValue(locale);
	}

	/**
	 * The messages for the current view root's locale; a missing key gives <code>???key???</code>.
	 */
	public Map<String, String> getMsg() {
		final FacesContext context = FacesContext.getCurrentInstance();
		final Locale locale = context == null || context.getViewRoot() == null ? null : context.getViewRoot().getLocale();
		return getMsg(locale);
	}

	/**
	 * The messages for a locale: its bundle, else the bundle of its language, else English.
	 */
	private Map<String, String> getMsg(final Locale locale) {
		final Bundles current = bundles;
		LocalizedProperties match = null;
		for (LocalizedProperties properties : current.properties) {
			if (locale != null && properties.getLocaleForProperties().getLanguage().equals(locale.getLanguage())) {
				match = properties;
				break;
			}
		}
		return new Messages(match, current.properties.isEmpty() ? null : current.properties.get(0));
	}

	/**
	 * The text of a message key in the current view root's locale.
	 */
	public String getString(final String key) {
		return getMsg().get(key);
	}

	/**
	 * One loaded state: the bundles in order and their language names.
	 */
	private static final class Bundles {
		final List<LocalizedProperties> properties;
		final Map<String, Locale> localesByLanguage = new LinkedHashMap<String, Locale>();

		Bundles(final List<LocalizedProperties> properties) {
			this.properties = properties;
			for (LocalizedProperties p : properties) {
				final Locale locale = p.getLocaleForProperties();
				localesByLanguage.put(locale.getDisplayName(locale).toLowerCase(locale), locale);
			}
		}
	}

	/**
	 * A read-only map over one bundle with the English one as fallback.
	 */
	private static final class Messages extends AbstractMap<String, String> {
		private final LocalizedProperties primary;
		private final LocalizedProperties fallback;

		Messages(final LocalizedProperties primary, final LocalizedProperties fallback) {
			this.primary = primary;
			this.fallback = fallback;
		}

		@Override
		public String get(final Object key) {
			String text = primary == null ? null : primary.getProperty(String.valueOf(key));
			if (text == null && fallback != null) {
				text = fallback.getProperty(String.valueOf(key));
			}
			return text != null ? text : "???" + key + "???";
		}

		@Override
		public Set<Entry<String, String>> entrySet() {
			final Map<String, String> all = new HashMap<String, String>();
			for (LocalizedProperties p : new LocalizedProperties[] { fallback, primary }) {
				if (p != null) {
					for (String name : p.stringPropertyNames()) {
						all.put(name, p.getProperty(name));
					}
				}
			}
			return all.entrySet();
		}
	}
}
