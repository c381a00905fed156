// Stand-in for the snapshot library's renderer of a policy snapshot as HTML.
package com.garlatec.snapshot;

import com.garlatec.snapshot.model.SnapshotRecord;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

public final class SnapshotHtmlRenderer {
	public static byte[] render(SnapshotRecord snapshot) {
		StringBuilder html = new StringBuilder("<div class=\"snapshot\">\n<p class=\"snapshot-title\">");
		html.append(describe(snapshot)).append("</p>\n");
		if (snapshot.getComment() != null) {
			html.append("<p class=\"snapshot-comment\">").append(escape(snapshot.getComment())).append("</p>\n");
		}
		html.append("<table class=\"snapshot-rules\">\n<tr><th>#</th><th>Rule</th></tr>\n");
		List<String> rules = snapshot.getRules();
		for (int i = 0; i < rules.size(); i++) {
			html.append("<tr><td>").append(i + 1).append("</td><td>").append(escape(rules.get(i))).append("</td></tr>\n");
		}
		return html.append("</table>\n</div>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	public static String describe(SnapshotRecord snapshot) {
		return escape(snapshot.getPolicyName()) + " on " + escape(snapshot.getEngineName()) + ", uploaded "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(snapshot.getUploadTime());
	}

	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
