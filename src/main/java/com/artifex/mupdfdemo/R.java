package com.artifex.mupdfdemo;

/**
 * Wrapper class for all resources of your app
 * Access each type of resource using R.resourceType.resourceName
 */
public final class R {
	public static final class color {
		public static final int busy_indicator = 0x7f060015;
	}

	public static final class drawable {
		public static final int busy = 0x7f020014;
		public static final int ic_launcher = 0x7f02002d;
	}

	public static final class layout {
		public static final int textentry = 0x7f03003e;
	}

	public static final class string {
		public static final int app_name = 0x7f0b0036;
		public static final int cannot_open_buffer = 0x7f0b0038;
		public static final int cannot_open_file_Path = 0x7f0b0037;
		public static final int choose_value = 0x7f0b003c;
		public static final int dismiss = 0x7f0b003f;
		public static final int fill_out_text_field = 0x7f0b0039;
		public static final int mu_pdf_cancel = 0x7f0b003a;
		public static final int no_further_occurrences_found = 0x7f0b0040;
		public static final int not_supported = 0x7f0b003d;
		public static final int okay = 0x7f0b003b;
		public static final int searching_ = 0x7f0b0041;
		public static final int text_not_found = 0x7f0b003e;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0005;

		/**
		 * Application theme.
		 */
		public static final int AppTheme = 0x7f0a0006;
	}
}
