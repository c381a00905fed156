package com.garlatec.webapp.webclient.faces;

import com.garlatec.h2a.audit.AuditService;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.webapp.webclient.localization.LocalizationLookup;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.application.FacesMessage.Severity;
import javax.faces.context.FacesContext;

/**
 * Static helpers for the current FacesContext: messages, date and elapsed-time texts, and the
 * loading of management server elements.
 */
public final class FacesMessages {

	/**
	 * Adds a global message whose text is already localized.
	 */
	public static void addMessage(Severity severity, String text) {
		add(null, severity, text);
	}

	/**
	 * Adds a global message with the localized text of the given message key.
	 */
	public static void addLocalizedMessage(Severity severity, String key) {
		add(null, severity, LocalizationLookup.getInstance().getString(key));
	}

	/**
	 * Adds a message for one component (by client id) with the localized text of the given key.
	 */
	public static void addMessage(Severity severity, String clientId, String key) {
		add(clientId, severity, LocalizationLookup.getInstance().getString(key));
	}

	/**
	 * Adds a global message with the message of the exception's root cause, or the generic error
	 * text when the cause has none.
	 */
	public static void addMessage(Severity severity, Throwable e) {
		String text = unwrap(e).getMessage();
		add(null, severity, text != null && !text.isEmpty() ? text : LocalizationLookup.getInstance().getString("error_generic_message"));
	}

	private static void add(String clientId, Severity severity, String text) {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context != null) {
			context.addMessage(clientId, new FacesMessage(severity, text, text));
		}
	}

	/**
	 * Follows the causes down to the innermost exception (an Error as cause is not followed, so an
	 * Exception stays an Exception).
	 */
	public static Throwable unwrap(Throwable e) {
		Throwable result = e;
		while (result.getCause() instanceof Exception && result.getCause() != result) {
			result = result.getCause();
		}
		return result;
	}

	/**
	 * Formats a time (milliseconds since the epoch) as date and time in the view's locale.
	 */
	public static String formatDate(long time) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, viewLocale()).format(new Date(time));
	}

	/**
	 * Formats the time passed since the given time (milliseconds since the epoch), e.g. "2d 3h",
	 * "5h 12m", "7m" or "0m"; a time in the future counts as no time passed.
	 */
	public static String formatElapsed(long since) {
		long minutes = Math.max(0L, System.currentTimeMillis() - since) / 60000L;
		long days = minutes / (24 * 60);
		long hours = minutes / 60 % 24;
		if (days > 0) {
			return days + "d " + hours + "h";
		}
		return hours > 0 ? hours + "h " + minutes % 60 + "m" : minutes + "m";
	}

	/**
	 * Loads an element of the management server by its id; null when there is none.
	 */
	public static Object load(StorableId id) {
		return AuditService.getInstance().load(id);
	}

	private static Locale viewLocale() {
		FacesContext context = FacesContext.getCurrentInstance();
		return context != null && context.getViewRoot() != null ? context.getViewRoot().getLocale() : Locale.getDefault();
	}
}
