/*
 * Tests locale handling in three parts: EnglishFirstLocaleComparator's order, LocalizationLookup
 * finding a base name's bundles in a folder and picking up new ones on reload, and
 * LocalizationBean's fallback when the default locale has no bundle.
 */
package com.garlatec.webapp.webclient.localization;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalizationRulesTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void englishComesFirstThenByLanguage() {
		List<Locale> locales = new ArrayList<Locale>(Arrays.asList(Locale.GERMAN, Locale.FRENCH, Locale.ENGLISH, new Locale("ar")));
		// English goes first, and the rest follow here as ar, de, fr, which is the order of their
		// language codes.
		locales.sort(EnglishFirstLocaleComparator.instance);
		assertEquals(Arrays.asList(Locale.ENGLISH, new Locale("ar"), Locale.GERMAN, Locale.FRENCH), locales);
	}

	@Test
	public void bundlesAreListedEnglishFirstAndReloaded() throws Exception {
		write("test_de.properties", "hello=Hallo\n");
		write("test.properties", "hello=Hello\n");
		// The class loader has no parent, so it sees only the temporary folder's files and not
		// bundles of the same name on the test class path.
		LocalizationLookup lookup = new LocalizationLookup("test", new URLClassLoader(new URL[] { dir.getRoot().toURI().toURL() }, null));
		// The lookup's lists are built by reload. The second reload below picks up the French file
		// that was written after the first.
		LocalizationLookup.reload(lookup);
		// The file with no locale suffix is listed as english, and each language appears under its
		// own lower-case name.
		assertEquals(Arrays.asList("english", "deutsch"), lookup.getLanguages());
		assertEquals(Locale.ENGLISH, lookup.getLocalesByLanguage().get(lookup.getLanguages().get(0)));
		assertTrue(lookup.isAvailable(Locale.GERMAN));
		// Availability does not fall back from en_US to the English base file.
		assertFalse(lookup.isAvailable(Locale.US));
		write("test_fr.properties", "hello=Salut\n");
		LocalizationLookup.reload(lookup);
		assertEquals(Arrays.asList("english", "deutsch", "fran\u00e7ais"), lookup.getLanguages());
	}

	@Test
	public void anOfferedLocaleIsKeptElseTheFirstLanguageIsTheDefault() {
		// The JVM default locale is global, so it is restored in finally for the tests that
		// follow.
		Locale saved = Locale.getDefault();
		try {
			// No bundle exists for xx, so the bean falls back to English, the first language.
			Locale.setDefault(new Locale("xx"));
			assertEquals(Locale.ENGLISH, new LocalizationBean().getSelectedLocale());
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("english", new LocalizationBean().getSelectedLanguage());
		} finally {
			Locale.setDefault(saved);
		}
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(dir.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
