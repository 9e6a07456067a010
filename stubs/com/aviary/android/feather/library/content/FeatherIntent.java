// Stand-in for the Aviary SDK's FeatherIntent: not the real library. Only the plugin type flags.
package com.aviary.android.feather.library.content;

public final class FeatherIntent {

	private FeatherIntent() {
	}

	/**
	 * Plugin kinds as bit flags; a pack may combine several.
	 */
	public static final class PluginType {
		public static final int FILTER = 1;
		public static final int STICKER = 2;
		public static final int BORDER = 4;
		public static final int TOOL = 8;

		private PluginType() {
		}

		public static boolean isFilter(int type) {
			return (type & FILTER) == FILTER;
		}

		public static boolean isSticker(int type) {
			return (type & STICKER) == STICKER;
		}

		public static boolean isBorder(int type) {
			return (type & BORDER) == BORDER;
		}

		public static boolean isTool(int type) {
			return (type & TOOL) == TOOL;
		}
	}
}
