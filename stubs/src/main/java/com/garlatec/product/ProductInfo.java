// Stand-in for the maker's product description, read from stubdata/product.properties.
package com.garlatec.product;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ProductInfo {
	public static String getVersion() {
		Properties data = new Properties();
		try (InputStream in = ProductInfo.class.getResourceAsStream("/stubdata/product.properties")) {
			data.load(in);
		} catch (IOException | NullPointerException e) {
			return "unknown";
		}
		return data.getProperty("version", "unknown") + " (build " + data.getProperty("build", "0") + ")";
	}
}
