// Stand-in for the maker's content type detection from the leading bytes of an image.
package com.garlatec.util.mime;

public final class ContentTypes {
	public static String detect(byte[] data) {
		if (starts(data, 0x89, 'P', 'N', 'G'))
			return "image/png";
		if (starts(data, 'G', 'I', 'F', '8'))
			return "image/gif";
		if (starts(data, 0xFF, 0xD8, 0xFF))
			return "image/jpeg";
		if (starts(data, 'B', 'M'))
			return "image/bmp";
		return "application/octet-stream";
	}

	private static boolean starts(byte[] data, int... magic) {
		if (data == null || data.length < magic.length)
			return false;
		for (int i = 0; i < magic.length; i++)
			if ((data[i] & 0xFF) != magic[i])
				return false;
		return true;
	}
}
