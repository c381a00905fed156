// Stand-in for the export library's document definition: a title, text lines and tables of counts.
package com.garlatec.util.export;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExportDefinition {
	private final String title;
	private final List<String> texts = new ArrayList<String>();
	private final Map<String, Map<String, Integer>> tables = new LinkedHashMap<String, Map<String, Integer>>();

	public ExportDefinition(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void addText(String text) {
		texts.add(text);
	}

	public List<String> getTexts() {
		return texts;
	}

	public void addTable(String heading, Map<String, Integer> rows) {
		tables.put(heading, rows);
	}

	public Map<String, Map<String, Integer>> getTables() {
		return tables;
	}
}
