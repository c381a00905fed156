// Stand-in for the export library's HTML settings: where the pages find resources, images and styles.
package com.garlatec.util.export.html;

public final class HtmlExportSettings {
	final String resourcesPath;
	final String imagesPath;
	final String stylesPath;

	public HtmlExportSettings(String resourcesPath, String imagesPath, String stylesPath) {
		this.resourcesPath = resourcesPath;
		this.imagesPath = imagesPath;
		this.stylesPath = stylesPath;
	}
}
