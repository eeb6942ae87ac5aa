package com.melvabex.xrefresh;

public final class R {

	public static final class layout {
		public static final int xrefreshview_footer = 2131427907;
		public static final int xrefreshview_header = 2131427908;
		public static final int xrefreshview_smiley_headerview = 2131427909;
	}

	public static final class string {
		public static final int xrefreshview_footer_hint_click = 2131624603;
		public static final int xrefreshview_footer_hint_complete = 2131624604;
		public static final int xrefreshview_footer_hint_fail = 2131624605;
		public static final int xrefreshview_footer_hint_normal = 2131624606;
		public static final int xrefreshview_footer_hint_ready = 2131624607;

		public static final int xrefreshview_footer_hint_release = 2131624608;
		public static final int xrefreshview_header_hint_loaded = 2131624609;
		public static final int xrefreshview_header_hint_loaded_fail = 2131624610;
		public static final int xrefreshview_header_hint_loading = 2131624611;
		public static final int xrefreshview_header_hint_normal = 2131624612;
		public static final int xrefreshview_header_hint_ready = 2131624613;
		public static final int xrefreshview_never_refresh = 2131624614;
		public static final int xrefreshview_refresh_days_ago = 2131624615;
		public static final int xrefreshview_refresh_hours_ago = 2131624616;
		public static final int xrefreshview_refresh_justnow = 2131624617;
		public static final int xrefreshview_refresh_minutes_ago = 2131624618;
	}

	public static final class drawable {
		public static final int xrefresh_ok = 2131231769;
		public static final int xrefreshview_arrow = 2131231770;
	}

	public static final class id {
		public static final int loading_view = 2131297120;
		public static final int right_text = 2131297256;
		public static final int xrefreshview_footer_click_textview = 2131298033;

		public static final int xrefreshview_footer_content = 2131298034;

		public static final int xrefreshview_footer_hint_textview = 2131298035;

		public static final int xrefreshview_footer_progressbar = 2131298036;

		public static final int xrefreshview_header_arrow = 2131298037;

		public static final int xrefreshview_header_hint_textview = 2131298038;
		public static final int xrefreshview_header_ok = 2131298039;

		public static final int xrefreshview_header_progressbar = 2131298040;
		public static final int xrefreshview_header_time = 2131298041;
		public static final int item_touch_helper_previous_elevation = 2131296817;
	}

	public static final class styleable {
		public static final int[] RecyclerView = {
				android.R.attr.orientation, 
				android.R.attr.descendantFocusability, 
				R.attr.layoutManager,
				R.attr.reverseLayout, 
				R.attr.spanCount, 
				R.attr.stackFromEnd
		};
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;

		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 4;
		public static final int RecyclerView_stackFromEnd = 5;
		public static final int[] XRefreshView = {
				R.attr.autoLoadMore, 
				R.attr.autoRefresh, 
				R.attr.isHeightMatchParent, 
				R.attr.isWidthMatchParent
		};
		public static final int XRefreshView_autoLoadMore = 0;
		public static final int XRefreshView_autoRefresh = 1;
		public static final int XRefreshView_isHeightMatchParent = 2;
		public static final int XRefreshView_isWidthMatchParent = 3;
		public static final int[] XRefreshView_SmileyLoadingView = {
				R.attr.animRepeatCount, 
				R.attr.duration, 
				R.attr.strokeColor, 
				R.attr.strokeWidth
		};
		public static final int XRefreshView_SmileyLoadingView_animRepeatCount = 0;
		public static final int XRefreshView_SmileyLoadingView_duration = 1;
		public static final int XRefreshView_SmileyLoadingView_strokeColor = 2;
		public static final int XRefreshView_SmileyLoadingView_strokeWidth = 3;
	}

	public static final class dimen {

		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165378;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131165379;
		public static final int item_touch_helper_swipe_escape_velocity = 2131165380;
	}

	public static final class attr {
		public static final int layoutManager = 2130968960;
		public static final int spanCount = 2130969111;
		public static final int reverseLayout = 2130969084;
		public static final int stackFromEnd = 2130969119;

		public static final int autoLoadMore = 2130968756;
		public static final int autoRefresh = 2130968757;
		public static final int isHeightMatchParent = 2130968949;
		public static final int isWidthMatchParent = 2130968951;

		public static final int animRepeatCount = 2130968751;
		public static final int duration = 2130968874;
		public static final int strokeColor = 2130969132;
		public static final int strokeWidth = 2130969133;
	}
}
