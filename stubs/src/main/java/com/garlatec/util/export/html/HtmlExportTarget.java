// Stand-in for the export library's HTML target: writes a definition as an HTML fragment into a folder.
package com.garlatec.util.export.html;

import com.garlatec.util.export.ExportDefinition;
import com.garlatec.util.export.api.ExportTarget;
import com.garlatec.util.text.HtmlUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class HtmlExportTarget implements ExportTarget {
	private final File folder;
	private final String innerName;
	private final ExportDefinition definition;

	public HtmlExportTarget(File folder, String innerName, String linkPrefix, HtmlExportSettings settings, ExportDefinition definition) {
		this.folder = folder;
		this.innerName = innerName;
		this.definition = definition;
	}

	@Override
	public void write() throws IOException {
		StringBuilder html = new StringBuilder("<div class=\"report\">\n");
		for (String text : definition.getTexts())
			html.append("<p>").append(HtmlUtil.escape(text)).append("</p>\n");
		for (Map.Entry<String, Map<String, Integer>> table : definition.getTables().entrySet()) {
			html.append("<h3>").append(HtmlUtil.escape(table.getKey())).append("</h3>\n<table class=\"report-table\">\n");
			for (Map.Entry<String, Integer> row : table.getValue().entrySet())
				html.append("<tr><td>").append(HtmlUtil.escape(row.getKey())).append("</td><td>").append(row.getValue()).append("</td></tr>\n");
			html.append("</table>\n");
		}
		Files.write(new File(folder, innerName).toPath(), html.append("</div>\n").toString().getBytes(StandardCharsets.UTF_8));
	}
}
