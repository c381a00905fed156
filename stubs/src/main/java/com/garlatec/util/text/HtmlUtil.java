// Stand-in for the maker's utility library: HTML text helpers.
package com.garlatec.util.text;

public final class HtmlUtil {
	public static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
