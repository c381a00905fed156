// Stand-in for the maker's folder helpers.
package com.garlatec.util.io;

import java.io.File;
import java.io.IOException;

public final class FileHelper {
	public static void createDirectories(File folder) throws IOException {
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Cannot create the folder " + folder);
	}

	public static void cleanFolder(File folder, boolean removeFolder) throws IOException {
		File[] children = folder.listFiles();
		if (children != null)
			for (File child : children)
				if (child.isDirectory())
					cleanFolder(child, true);
				else if (!child.delete())
					throw new IOException("Cannot delete " + child);
		if (removeFolder && folder.exists() && !folder.delete())
			throw new IOException("Cannot delete " + folder);
	}
}
