// Stand-in for the maker's file reading helper.
package com.garlatec.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {
	public static byte[] readBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
