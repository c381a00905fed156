// Stand-in for the snapshot library's renderer of a policy snapshot's rules as HTML.
package com.garlatec.snapshot;

import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.text.HtmlUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

public final class SnapshotHtmlRenderer {
	public static byte[] render(SnapshotRecord snapshot) {
		StringBuilder html = new StringBuilder("<div class=\"snapshot\">\n<table class=\"snapshot-rules\">\n<tr><th>#</th><th>Rule</th></tr>\n");
		List<String> rules = snapshot.getRules();
		for (int i = 0; i < rules.size(); i++) {
			html.append("<tr><td>").append(i + 1).append("</td><td>").append(HtmlUtil.escape(rules.get(i))).append("</td></tr>\n");
		}
		return html.append("</table>\n</div>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	public static String describe(SnapshotRecord snapshot) {
		return HtmlUtil.escape(snapshot.getEngineName()) + ", uploaded "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(snapshot.getUploadTime());
	}
}
