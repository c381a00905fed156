// Stand-in for the export library's HTML settings: where the pages find resources, images and styles.
package com.garlatec.util.export.html;

public final class HtmlExportSettings {
	public HtmlExportSettings(String resourcesPath, String imagesPath, String stylesPath) {
	}
}
