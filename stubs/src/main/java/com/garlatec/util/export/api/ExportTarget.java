// Stand-in for the export library's output target: writes an export definition somewhere.
package com.garlatec.util.export.api;

import java.io.IOException;

public interface ExportTarget {
	void write() throws IOException;
}
