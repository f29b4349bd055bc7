package com.google.firebase.firebase_common;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int font = 2130968822;
		public static final int fontProviderAuthority = 2130968824;
		public static final int fontProviderCerts = 2130968825;
		public static final int fontProviderFetchStrategy = 2130968826;
		public static final int fontProviderFetchTimeout = 2130968827;
		public static final int fontProviderPackage = 2130968828;
		public static final int fontProviderQuery = 2130968829;
		public static final int fontStyle = 2130968830;
		public static final int fontWeight = 2130968832;

		private attr() {
		}
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2131034112;

		private bool() {
		}
	}

	public static final class color {
		public static final int notification_action_color_filter = 2131099792;
		public static final int notification_icon_bg_color = 2131099793;
		public static final int notification_material_background_media_default_color = 2131099794;
		public static final int primary_text_default_material_dark = 2131099799;
		public static final int ripple_material_light = 2131099804;
		public static final int secondary_text_default_material_dark = 2131099805;
		public static final int secondary_text_default_material_light = 2131099806;

		private color() {
		}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131165264;
		public static final int compat_button_inset_vertical_material = 2131165265;
		public static final int compat_button_padding_horizontal_material = 2131165266;
		public static final int compat_button_padding_vertical_material = 2131165267;
		public static final int compat_control_corner_material = 2131165268;
		public static final int notification_action_icon_size = 2131165402;
		public static final int notification_action_text_size = 2131165403;
		public static final int notification_big_circle_margin = 2131165404;
		public static final int notification_content_margin_start = 2131165405;
		public static final int notification_large_icon_height = 2131165406;
		public static final int notification_large_icon_width = 2131165407;
		public static final int notification_main_column_padding_top = 2131165408;
		public static final int notification_media_narrow_margin = 2131165409;
		public static final int notification_right_icon_size = 2131165410;
		public static final int notification_right_side_padding_top = 2131165411;
		public static final int notification_small_icon_background_padding = 2131165412;
		public static final int notification_small_icon_size_as_large = 2131165413;
		public static final int notification_subtext_size = 2131165414;
		public static final int notification_top_pad = 2131165415;
		public static final int notification_top_pad_large_text = 2131165416;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int notification_action_background = 2131230938;
		public static final int notification_bg = 2131230939;
		public static final int notification_bg_low = 2131230940;
		public static final int notification_bg_low_normal = 2131230941;
		public static final int notification_bg_low_pressed = 2131230942;
		public static final int notification_bg_normal = 2131230943;
		public static final int notification_bg_normal_pressed = 2131230944;
		public static final int notification_icon_background = 2131230945;
		public static final int notification_template_icon_bg = 2131230946;
		public static final int notification_template_icon_low_bg = 2131230947;
		public static final int notification_tile_bg = 2131230948;
		public static final int notify_panel_notification_icon_bg = 2131230949;

		private drawable() {
		}
	}

	public static final class id {
		public static final int action0 = 2131361800;
		public static final int action_container = 2131361808;
		public static final int action_divider = 2131361810;
		public static final int action_image = 2131361811;
		public static final int action_text = 2131361817;
		public static final int actions = 2131361818;
		public static final int async = 2131361850;
		public static final int blocking = 2131361854;
		public static final int cancel_action = 2131361858;
		public static final int chronometer = 2131361865;
		public static final int end_padder = 2131361908;
		public static final int forever = 2131361934;
		public static final int icon = 2131361952;
		public static final int icon_group = 2131361953;
		public static final int info = 2131361958;
		public static final int italic = 2131361960;
		public static final int line1 = 2131361966;
		public static final int line3 = 2131361967;
		public static final int media_actions = 2131361981;
		public static final int normal = 2131362016;
		public static final int notification_background = 2131362017;
		public static final int notification_main_column = 2131362018;
		public static final int notification_main_column_container = 2131362019;
		public static final int right_icon = 2131362050;
		public static final int right_side = 2131362051;
		public static final int status_bar_latest_event_content = 2131362103;
		public static final int text = 2131362113;
		public static final int text2 = 2131362114;
		public static final int time = 2131362122;
		public static final int title = 2131362123;

		private id() {
		}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131427332;
		public static final int google_play_services_version = 2131427336;
		public static final int status_bar_notification_info_maxnum = 2131427343;

		private integer() {
		}
	}

	public static final class layout {
		public static final int notification_action = 2131558469;
		public static final int notification_action_tombstone = 2131558470;
		public static final int notification_media_action = 2131558471;
		public static final int notification_media_cancel_action = 2131558472;
		public static final int notification_template_big_media = 2131558473;
		public static final int notification_template_big_media_custom = 2131558474;
		public static final int notification_template_big_media_narrow = 2131558475;
		public static final int notification_template_big_media_narrow_custom = 2131558476;
		public static final int notification_template_custom_big = 2131558477;
		public static final int notification_template_icon_group = 2131558478;
		public static final int notification_template_lines_media = 2131558479;
		public static final int notification_template_media = 2131558480;
		public static final int notification_template_media_custom = 2131558481;
		public static final int notification_template_part_chronometer = 2131558482;
		public static final int notification_template_part_time = 2131558483;

		private layout() {
		}
	}

	public static final class string {
		public static final int common_google_play_services_unknown_issue = 2131820599;
		public static final int status_bar_notification_info_overflow = 2131820681;

		private string() {
		}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131886366;
		public static final int TextAppearance_Compat_Notification_Info = 2131886367;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131886368;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131886369;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886370;
		public static final int TextAppearance_Compat_Notification_Media = 2131886371;
		public static final int TextAppearance_Compat_Notification_Time = 2131886372;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131886373;
		public static final int TextAppearance_Compat_Notification_Title = 2131886374;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131886375;
		public static final int Widget_Compat_NotificationActionContainer = 2131886543;
		public static final int Widget_Compat_NotificationActionText = 2131886544;

		private style() {
		}
	}

	public static final class styleable {
		public static final int[] FontFamily = {2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829};
		public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968822, 2130968830, 2130968831, 2130968832, 2130969136};
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		private styleable() {
		}
	}
}
