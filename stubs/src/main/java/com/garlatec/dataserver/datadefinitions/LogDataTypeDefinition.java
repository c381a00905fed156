// Stand-in for the log server's definition of a log field: id, record field name, value kind, display name and column width.
package com.garlatec.dataserver.datadefinitions;

public abstract class LogDataTypeDefinition {
	private final int id;
	private final String fieldName;
	private final char kind;
	private final String displayName;
	private final Layout layout;

	LogDataTypeDefinition(int id, String fieldName, char kind, float width, String displayName) {
		this.id = id;
		this.fieldName = fieldName;
		this.kind = kind;
		this.displayName = displayName;
		this.layout = new Layout(width);
	}

	public int getId() {
		return id;
	}

	public String getFieldName() {
		return fieldName;
	}

	// T text, L label (shown capitalized), N number, D date
	public char getKind() {
		return kind;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Layout getLayout() {
		return layout;
	}

	public static final class Layout {
		private final float width;

		Layout(float width) {
			this.width = width;
		}

		public float getWidth() {
			return width;
		}
	}
}
