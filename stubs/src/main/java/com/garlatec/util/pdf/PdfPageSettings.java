// Stand-in for the maker's PDF page settings: named paper sizes and each user's page setting (size and orientation).
package com.garlatec.util.pdf;

import com.garlatec.h2a.mgtserver.service.AdminUserService;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

public final class PdfPageSettings {
	// A user's page setting index is 2 * size + (landscape ? 1 : 0).
	private static final PdfPageSettings[] SIZES = { new PdfPageSettings("A4", 595.28f, 841.89f),
			new PdfPageSettings("Letter", 612f, 792f), new PdfPageSettings("Legal", 612f, 1008f),
			new PdfPageSettings("A3", 841.89f, 1190.55f) };

	public final String mName;
	private final float width;
	private final float height;

	private PdfPageSettings(String name, float width, float height) {
		mName = name;
		this.width = width;
		this.height = height;
	}

	public static PdfPageSettings get(String name) {
		for (PdfPageSettings size : SIZES)
			if (size.mName.equalsIgnoreCase(name))
				return size;
		throw new IllegalArgumentException("Unknown page size " + name);
	}

	public static PdfPageSettings get(Integer userId) {
		return SIZES[setting(userId) / 2 % SIZES.length];
	}

	public static boolean isLandscape(Integer userId) {
		return setting(userId) % 2 == 1;
	}

	// The page setting of the given user, else of the current task's user.
	private static int setting(Integer userId) {
		try {
			return Math.abs(AdminUserService.getInstance().getAdminUser(userId).getPageSetting());
		} catch (Exception unknownUser) {
			final TaskContext context = TaskContextHolder.current();
			return context == null ? 0 : Math.abs(context.getUser().getPageSetting());
		}
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return mName;
	}
}
