/*
 * Checks IPConverter and PortsConverter directly, with no page: null or blank input, the round
 * trip from text to list and back to text, rejected text with its localized message, and a null
 * context. A FacesContextWrapper around nothing and a bare UIOutput serve as context and component
 * for every call except the last test.
 */
package com.garlatec.webapp.webclient.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.junit.Test;

import com.garlatec.webapp.webclient.localization.LocalizationLookup;

/**
 * The edge cases of the address and port list converters.
 */
public class ConvertersTest {

	/**
	 * FacesContextWrapper forwards its methods through getWrapped(), which gives null here, so
	 * this context works only as a non-null argument.
	 */
	private static final FacesContext CONTEXT = new FacesContextWrapper() {
		@Override
		public FacesContext getWrapped() {
			return null;
		}
	};
	private static final UIComponent FIELD = new UIOutput();
	private final IPConverter ips = new IPConverter();
	private final PortsConverter ports = new PortsConverter();

	/**
	 * Passes when getAsObject throws a ConverterException whose message summary equals the
	 * localized text of key. If getAsObject returns normally, the test fails with the input text
	 * as the message.
	 */
	private static void rejects(Converter converter, String text, String key) {
		try {
			converter.getAsObject(CONTEXT, FIELD, text);
			fail(text);
		} catch (ConverterException e) {
			assertEquals(LocalizationLookup.getInstance().getString(key), e.getFacesMessage().getSummary());
		}
	}

	@Test
	public void addresses() {
		assertNull(ips.getAsObject(CONTEXT, FIELD, null));
		assertNull(ips.getAsObject(CONTEXT, FIELD, "  "));
		// The surrounding spaces are trimmed, and the list formats back with a comma and one space
		// between entries, keeping the range in its dash form.
		List<?> list = (List<?>) ips.getAsObject(CONTEXT, FIELD, " 10.0.0.1, 10.0.0.5-10.0.0.9 ");
		assertEquals("10.0.0.1, 10.0.0.5-10.0.0.9", ips.getAsString(CONTEXT, FIELD, list));
		rejects(ips, "host.example", "ip_syntax_advice");
		assertEquals("", ips.getAsString(CONTEXT, FIELD, null));
		// A value that is not a list comes back from getAsString unchanged.
		assertEquals("as typed", ips.getAsString(CONTEXT, FIELD, "as typed"));
	}

	@Test
	public void ports() {
		// Unlike IPConverter, PortsConverter turns null text into an empty list rather than null.
		// Empty items between commas are dropped and the order is kept, so "80, ,443, 22 ," gives
		// 80, 443, 22.
		assertEquals(Collections.emptyList(), ports.getAsObject(CONTEXT, FIELD, null));
		assertEquals(Arrays.asList(80, 443, 22), ports.getAsObject(CONTEXT, FIELD, "80, ,443, 22 ,"));
		rejects(ports, "80, 8o", "ports_syntax_advice");
		assertEquals("80, 443", ports.getAsString(CONTEXT, FIELD, Arrays.asList(80, 443)));
		assertEquals("", ports.getAsString(CONTEXT, FIELD, Collections.emptyList()));
	}

	/**
	 * A null context makes getAsObject throw a NullPointerException, even for valid text.
	 */
	@Test(expected = NullPointerException.class)
	public void contextIsRequired() {
		ports.getAsObject(null, FIELD, "80");
	}
}
