package com.download;

public final class R {
	public static final class attr {
		public static final int defaultProgress=2130968850;
		public static final int defaultTextColor=2130968852;
		public static final int progressDrawable=2130969054;
		public static final int text=2130969169;
		public static final int textComplete=2130969182;
		public static final int textSize=2130969184;
	}
	public static final class drawable {
		public static final int download_progress_horizontal_style=2131231266;
	}
	public static final class id {
		public static final int bt_download=2131296349;
		public static final int download_progress_bar_progress=2131296497;
	}
	public static final class layout {
		public static final int download_button=2131427580;
	}
	public static final class mipmap {
		public static final int ic_launcher=2131492865;
	}
	public static final class string {
		public static final int app_name=2131624103;
		public static final int download_complete=2131624197;
		public static final int download_only_wifi=2131624198;
		public static final int download_pause=2131624199;
		public static final int download_resume=2131624200;
		public static final int download_retry=2131624201;
		public static final int download_size_desc=2131624202;
		public static final int download_start=2131624203;
		public static final int download_status_cancel=2131624204;
		public static final int download_status_complete=2131624205;
		public static final int download_status_fail=2131624206;
		public static final int download_status_fail_with_code=2131624207;
		public static final int download_status_pause=2131624208;
		public static final int download_status_start=2131624209;
		public static final int download_status_wait=2131624210;
		public static final int download_wait=2131624211;
		public static final int downloading=2131624212;
	}
	public static final class styleable {
		public static final int[] download=new int[]{2130968850,2130968852,2130969054,2130969169,2130969182,2130969184};
		public static final int download_defaultProgress=0;
		public static final int download_defaultTextColor=1;
		public static final int download_progressDrawable=2;
		public static final int download_text=3;
		public static final int download_textComplete=4;
		public static final int download_textSize=5;
	}
}
