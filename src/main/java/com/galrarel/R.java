package com.galrarel;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02006b;
	}

	public static final class string {
		public static final int action_settings = 0x7f070046;
		public static final int app_name = 0x7f070047;
		public static final int hello_world = 0x7f07004e;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080011;
		public static final int activity_vertical_margin = 0x7f080049;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090091;
		/** Application theme. */
		public static final int AppTheme = 0x7f090092;
	}
}
