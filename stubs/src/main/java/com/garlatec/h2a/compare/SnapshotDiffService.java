// Stand-in for the management server's service that compares two policy snapshots rule by rule.
package com.garlatec.h2a.compare;

import com.garlatec.h2a.data.snapshot.SnapshotRepository;
import com.garlatec.snapshot.SnapshotHtmlRenderer;
import com.garlatec.snapshot.model.SnapshotRecord;
import com.garlatec.util.service.ServiceException;
import com.garlatec.util.text.HtmlUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class SnapshotDiffService {
	private static final SnapshotDiffService INSTANCE = new SnapshotDiffService();

	public static SnapshotDiffService getInstance() {
		return INSTANCE;
	}

	public byte[] compare(String reportName, SnapshotRecord older, SnapshotRecord newer) throws ServiceException {
		SnapshotRecord a = stored(older), b = stored(newer);
		List<String> x = a.getRules(), y = b.getRules();
		// lcs[i][j]: the longest common run of rules of x from i and y from j
		int[][] lcs = new int[x.size() + 1][y.size() + 1];
		for (int i = x.size() - 1; i >= 0; i--) {
			for (int j = y.size() - 1; j >= 0; j--) {
				lcs[i][j] = x.get(i).equals(y.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
			}
		}
		StringBuilder rows = new StringBuilder();
		int i = 0, j = 0, added = 0, removed = 0;
		while (i < x.size() || j < y.size()) {
			if (i < x.size() && j < y.size() && x.get(i).equals(y.get(j))) {
				i++;
				j++;
			} else if (j < y.size() && (i == x.size() || lcs[i][j + 1] >= lcs[i + 1][j])) {
				row(rows, "added", "+", ++j, y.get(j - 1));
				added++;
			} else {
				row(rows, "removed", "-", ++i, x.get(i - 1));
				removed++;
			}
		}
		StringBuilder html = new StringBuilder("<div class=\"snapshot-diff\">\n<h3>").append(HtmlUtil.escape(reportName));
		html.append("</h3>\n<p>Older: ").append(SnapshotHtmlRenderer.describe(a)).append("<br/>Newer: ")
				.append(SnapshotHtmlRenderer.describe(b)).append("</p>\n<p>").append(added).append(" added, ").append(removed)
				.append(" removed, ").append(lcs[0][0]).append(" unchanged</p>\n");
		html.append("<table class=\"snapshot-rules\">\n<tr><th></th><th>#</th><th>Rule</th></tr>\n").append(rows);
		return html.append("</table>\n</div>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static SnapshotRecord stored(SnapshotRecord record) throws ServiceException {
		SnapshotRecord stored = SnapshotRepository.get(record.getStorableId().getKey());
		if (stored == null) {
			throw new ServiceException("No policy snapshot " + record.getStorableId().getKey());
		}
		return stored;
	}

	private static void row(StringBuilder rows, String kind, String mark, int number, String rule) {
		rows.append("<tr class=\"").append(kind).append("\"><td>").append(mark).append("</td><td>").append(number)
				.append("</td><td>").append(HtmlUtil.escape(rule)).append("</td></tr>\n");
	}
}
