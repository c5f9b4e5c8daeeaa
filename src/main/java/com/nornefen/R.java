package com.nornefen;

public final class R {
	public static final class styleable {
		public static final int [] DialogStyle = new int [] {
			2130772177, 2130772178, 2130772179,
			2130772180, 2130772181, 2130772182,
			2130772183, 2130772184, 2130772185,
			2130772186, 2130772187, 2130772188,
			2130772189
		};
		public static final int 
			DialogStyle_dialogBackground = 0,
			DialogStyle_titleTextColor = 1,
			DialogStyle_titleSeparatorColor = 2,
			DialogStyle_messageTextColor = 3,
			DialogStyle_buttonTextColor = 4,
			DialogStyle_buttonSeparatorColor = 5,
			DialogStyle_buttonBackgroundColorNormal = 6,
			DialogStyle_buttonBackgroundColorPressed = 7,
			DialogStyle_buttonBackgroundColorFocused = 8,
			DialogStyle_listItemColorNormal = 9,
			DialogStyle_listItemColorFocused = 10,
			DialogStyle_listItemColorPressed = 11,
			DialogStyle_listItemSeparatorColor = 12;
		
		public static final int [] StyledDialogs = new int [] {
			2130772174, 2130772175, 2130772176
		};
		
		public static final int
		StyledDialogs_sdlDialogStyle = 0,
		StyledDialogs_sdlTitleTextStyle = 1,
		StyledDialogs_sdlMessageTextStyle = 2;
		
		public static final int [] CircleImageView = new int [] {
				2130771968, 2130771969
		};
		public static final int 
			CircleImageView_border_width = 0,
			CircleImageView_border_color = 1;

		public static final int[] AbsHListView={
			16843003,	16843004,	16843006,	16843009,
			16843051,	16843313,	2130772162, 2130772163};
		public static final int AbsHListView_android_listSelector=0;
		public static final int AbsHListView_android_drawSelectorOnTop=1;
		public static final int AbsHListView_android_scrollingCache=2;
		public static final int AbsHListView_android_cacheColorHint=3;
		public static final int AbsHListView_android_choiceMode=4;
		public static final int AbsHListView_android_smoothScrollbar = 5;
		public static final int AbsHListView_hlv_stackFromRight=6;
		public static final int AbsHListView_hlv_transcriptMode=7;
		
		
		public static final int[] HListView={
			16842930,16843049,
			2130772156, 2130772157,
			2130772158, 2130772159,
			2130772160, 2130772161
		};
		public static final int HListView_android_entries=0;
		public static final int HListView_android_divider=1;
		public static final int HListView_hlv_dividerWidth=2;
		public static final int HListView_hlv_headerDividersEnabled=3;
		public static final int HListView_hlv_footerDividersEnabled=4;
		public static final int HListView_hlv_overScrollHeader=5;
		public static final int HListView_hlv_overScrollFooter=6;
		public static final int HListView_hlv_measureWithChild=7;
		public static final int[] ExpandableHListView={
			2130772164, 2130772165,
			2130772166, 2130772167,
			2130772168, 2130772169,
			2130772170, 2130772171,
			2130772172
		};
		public static final int ExpandableHListView_hlv_indicatorGravity=0;
		public static final int ExpandableHListView_hlv_childIndicatorGravity=1;
		public static final int ExpandableHListView_hlv_childDivider=2;
		public static final int ExpandableHListView_hlv_groupIndicator=3;
		public static final int ExpandableHListView_hlv_childIndicator=4;
		public static final int ExpandableHListView_hlv_indicatorPaddingLeft=5;
		public static final int ExpandableHListView_hlv_indicatorPaddingTop=6;
		public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft=7;
		public static final int ExpandableHListView_hlv_childIndicatorPaddingTop=8;
		
		
		public static final int[] RoundAngleImageView= {
			2130772044, 2130772045
		};

		public static final int RoundAngleImageView_roundWidth=0;
		public static final int RoundAngleImageView_roundHeight=1;
		
		public static final int[] CardContainer={
			android.R.attr.gravity,
			2130772135
		};
		public static final int CardContainer_android_gravity=0;
		public static final int CardContainer_orientationCard=1;
		
		public static final int[] swipelistviewstyle={
			2130772046
		};
		public static final int swipelistviewstyle_right_width=0;

		public static final int[] RoundProgressBar={
			2130772058, 2130772059,
			2130772060, 2130772061,
			2130772062, 2130772063,
			2130772064, 2130772065
		};
		public static final int RoundProgressBar_im_roundColor=0;
		public static final int RoundProgressBar_im_roundProgressColor=1;
		public static final int RoundProgressBar_im_roundWidth=2;
		public static final int RoundProgressBar_im_textColor=3;
		public static final int RoundProgressBar_im_textSize=4;
		public static final int RoundProgressBar_im_max=5;
		public static final int RoundProgressBar_textIsDisplayable=6;
		public static final int RoundProgressBar_style=7;
		
		public static final int[] UIRoundProgressBar={
			2130772085, 2130772086,
			2130772087, 2130772088,
			2130772089, 2130772090,
			2130772091, 2130772092
		};
		public static final int UIRoundProgressBar_uiroundColor=0;
		public static final int UIRoundProgressBar_uiroundProgressColor=1;
		public static final int UIRoundProgressBar_uiroundWidth=2;
		public static final int UIRoundProgressBar_uitextColor=3;
		public static final int UIRoundProgressBar_uitextSize=4;
		public static final int UIRoundProgressBar_uimax=5;
		public static final int UIRoundProgressBar_uitextIsDisplayable=6;
		public static final int UIRoundProgressBar_uistyle=7;
		
		public static final int [] com_facebook_login_view = {
			2130772140,
			2130772141,
			2130772142,
			2130772143
		};
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
		public static final int com_facebook_login_view_com_facebook_login_text = 1;
		public static final int com_facebook_login_view_com_facebook_logout_text = 2;
		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

		public static final int [] com_facebook_profile_picture_view = {
			2130772144,
			2130772145
		};
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;

		public static final int [] com_facebook_like_view = {
			2130772146,
			2130772147,
			2130772148,
			2130772149,
			2130772150,
			2130772151
		}; 
		public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
		public static final int com_facebook_like_view_com_facebook_object_id = 1;
		public static final int com_facebook_like_view_com_facebook_object_type = 2;
		public static final int com_facebook_like_view_com_facebook_style = 3;
		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
	  
	    public static final int [] FlexibleRatingBar = {
			 2130771999,
			 2130772107, 2130772108, 2130772109,
			 2130772110, 2130772111, 2130772112, 2130772113,
			 2130772114, 2130772115
		};
		public static final int
			 FlexibleRatingBar_strokeWidth = 0,
			 FlexibleRatingBar_colorOutlineOn = 1,
			 FlexibleRatingBar_colorOutlineOff = 2,
			 FlexibleRatingBar_colorOutlinePressed = 3,
			 FlexibleRatingBar_colorFillOn = 4,
			 FlexibleRatingBar_colorFillOff = 5,
			 FlexibleRatingBar_colorFillPressedOn = 6,
			 FlexibleRatingBar_colorFillPressedOff = 7,
			 FlexibleRatingBar_polygonVertices = 8,
			 FlexibleRatingBar_polygonRotation = 9;
	
		public static final int [] Emojicon = {
			2130772116, 2130772117, 2130772118, 2130772119
		};
		
		public static final int 
			Emojicon_emojiconSize = 0,
			Emojicon_emojiconTextStart = 1,
			Emojicon_emojiconTextLength = 2,
			Emojicon_emojiconUseSystemDefault = 3;
		
		public static final int[] MagicTextView={
			2130772120, 2130772121,
			2130772122, 2130772123,
			2130772124, 2130772125,
			2130772126, 2130772127,
			2130772128,
			2130772129, 2130772130,
			2130772131, 2130772132,
			2130772133, 2130772134
		};
		public static final int MagicTextView_innerShadowColor=0;
		public static final int MagicTextView_innerShadowRadius=1;
		public static final int MagicTextView_innerShadowDx=2;
		public static final int MagicTextView_innerShadowDy=3;
		public static final int MagicTextView_outerShadowColor=4;
		public static final int MagicTextView_outerShadowRadius=5;
		public static final int MagicTextView_outerShadowDx=6;
		public static final int MagicTextView_outerShadowDy=7;
		public static final int MagicTextView_typeface=8;
		public static final int MagicTextView_foreground=9;
		public static final int MagicTextView_background=10;
		public static final int MagicTextView_showstrokeWidth=11;
		public static final int MagicTextView_strokeMiter=12;
		public static final int MagicTextView_showstrokeColor=13;
		public static final int MagicTextView_strokeJoinStyle=14;


	
		public static final int[] StaggeredGridView={
			2130772100,2130772101,
			2130772102, 2130772103, 2130772104,
			2130772105, 2130772106
	   };
		public static final int StaggeredGridView_column_count_portrait=0;
		public static final int StaggeredGridView_column_count_landscape=1;
		public static final int StaggeredGridView_item_margin=2;
		public static final int StaggeredGridView_grid_paddingLeft=3;
		public static final int StaggeredGridView_grid_paddingRight=4;
		public static final int StaggeredGridView_grid_paddingTop=5;
		public static final int StaggeredGridView_grid_paddingBottom=6;
	
	
   		// HoloCircleSeekBar styleable
   		public static final int[] HoloCircleSeekBar = {
   				2130772005, 2130772006, 2130772007,
   				2130772008, 2130772009, 2130772010,
   				2130772011, 2130772012, 2130772013,
   				2130772014, 2130772015,
   				2130772016, 2130772017,
   				2130772018
   		};
   		public static final int 
   			HoloCircleSeekBar_wheel_size = 0,
   			HoloCircleSeekBar_pointer_size = 1,
   			HoloCircleSeekBar_max = 2,
   			HoloCircleSeekBar_show_text = 3,
   			HoloCircleSeekBar_start_angle = 4, 
   			HoloCircleSeekBar_end_angle = 5,
   			HoloCircleSeekBar_text_size = 6, 
   			HoloCircleSeekBar_init_position = 7,
   			HoloCircleSeekBar_color = 8, 
   			HoloCircleSeekBar_wheel_active_color = 9,
   			HoloCircleSeekBar_wheel_unactive_color = 10,
   			HoloCircleSeekBar_pointer_color = 11, 
   			HoloCircleSeekBar_pointer_halo_color = 12,
   			HoloCircleSeekBar_text_color = 13;
   		
   		// Circle indicator styleable
		public static final int[] CircleFlowIndicator = {
				2130771986, 2130771987, 2130771988,
				2130771989, 2130771990, 2130771991,
				2130771992
		};
		public static final int 
			CircleFlowIndicator_activeColor = 0,
			CircleFlowIndicator_inactiveColor = 1,
			CircleFlowIndicator_radius = 2,
			CircleFlowIndicator_centered = 3,
			CircleFlowIndicator_fadeOut = 4,
			CircleFlowIndicator_inactiveType = 5,
			CircleFlowIndicator_activeType = 6;
		
		public static final int[] CirclePageIndicator = {
				16842948, 16842964, 2130771988,
				2130771989, 2130771999, 2130772001,
				2130772002, 2130772003, 2130772004
		};
		public static final int 
			CirclePageIndicator_android_orientation = 0,
			CirclePageIndicator_android_background = 1,
			CirclePageIndicator_radius = 2,
			CirclePageIndicator_centered = 3,
			CirclePageIndicator_strokeWidth = 4,
			CirclePageIndicator_fillColor = 5,
			CirclePageIndicator_pageColor = 6,
			CirclePageIndicator_snap = 7,
			CirclePageIndicator_strokeColor = 8;
		
		public static final int[] ViewPagerIndicator = {
				2130771993, 2130771994, 2130771995,
				2130771996, 2130771997, 2130771998
		};
		public static final int 
			ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0,
			ViewPagerIndicator_vpiIconPageIndicatorStyle = 1,
			ViewPagerIndicator_vpiLinePageIndicatorStyle = 2,
			ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3,
			ViewPagerIndicator_vpiTabPageIndicatorStyle = 4,
			ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		
		public static final int[] ActionsContentView = {
				2130772019, 2130772020, 2130772021,
				2130772022, 2130772023, 2130772024,
				2130772025, 2130772026, 2130772027,
				2130772028, 2130772029, 2130772030
		};
		public static final int 
			ActionsContentView_spacing_type = 0,
			ActionsContentView_fade_type = 1,
			ActionsContentView_swiping_type = 2,
			ActionsContentView_spacing = 3,
			ActionsContentView_actions_spacing = 4,
			ActionsContentView_actions_layout = 5,
			ActionsContentView_content_layout = 6,
			ActionsContentView_shadow_drawable = 7,
			ActionsContentView_shadow_width = 8,
			ActionsContentView_fade_max_value = 9,
			ActionsContentView_fling_duration = 10,
			ActionsContentView_swiping_edge_width = 11;
		
		public static final int[] FlowLayout = {
			2130772093, 2130772094, 2130772095, 2130772096
		};
		
		public static final int
			FlowLayout_horizontalSpacing = 0,
			FlowLayout_verticalSpacing = 1,
			FlowLayout_orientation = 2,
			FlowLayout_debugDraw = 3;
		
		public static final int[] FlowLayout_LayoutParams = {
			2130772097, 2130772098, 2130772099
		};
		
		public static final int
			FlowLayout_LayoutParams_layout_newLine = 0,
			FlowLayout_LayoutParams_layout_horizontalSpacing = 1,
			FlowLayout_LayoutParams_layout_verticalSpacing = 2;
		
		public static final int[] PagerSlidingTabStrip = {
			2130772047,  
			2130772048,  
			2130772049,  
			2130772050,  
			2130772051, 
			2130772052,  
			2130772053, 
			2130772054, 
			2130772055,
			2130772056,
			2130772057
		};

		public static final int
		PagerSlidingTabStrip_pstsIndicatorColor = 0,
		PagerSlidingTabStrip_pstsUnderlineColor = 1,
		PagerSlidingTabStrip_pstsDividerColor = 2,
		PagerSlidingTabStrip_pstsIndicatorHeight = 3,
		PagerSlidingTabStrip_pstsUnderlineHeight = 4,
		PagerSlidingTabStrip_pstsDividerPadding = 5,
		PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6,
		PagerSlidingTabStrip_pstsScrollOffset = 7,
		PagerSlidingTabStrip_pstsTabBackground = 8,
		PagerSlidingTabStrip_pstsShouldExpand = 9,
		PagerSlidingTabStrip_pstsTextAllCaps = 10;
		
		public static final int[] SlidingMenu = {
			2130772031, 
			2130772032, 
			2130772033, 
			2130772034, 
			2130772035,
			2130772036, 
			2130772037, 
			2130772038, 
			2130772039,
			2130772040, 
			2130772041,
			2130772042, 
			2130772043	
		};
		public static final int
		SlidingMenu_mode = 0,
		SlidingMenu_viewAbove = 1,
		SlidingMenu_viewBehind = 2,
		SlidingMenu_behindOffset = 3,
		SlidingMenu_behindWidth = 4,
		SlidingMenu_behindScrollScale = 5,
		SlidingMenu_touchModeAbove = 6,
		SlidingMenu_shadowDrawable = 7,
		SlidingMenu_shadowWidth = 8,
		SlidingMenu_behindFadeEnabled = 9,
		SlidingMenu_behindFadeDegree = 10,
		SlidingMenu_selectorEnabled = 11,
		SlidingMenu_selectorDrawable = 12;
		
		public static final int [] SmoothProgressBar = {
			2130771970,
			2130771971,
			2130771972,
			2130771973,
			2130771974,
			2130771975,
			2130771976, 2130771977,
	        2130771978,
	        2130771979,
	        2130771980,
	        2130771981,
	        2130771982,
	        2130771983,
	        2130771984,
	        2130771985,
		};
	
		public static final int 
			SmoothProgressBar_spbStyle = 0,
			SmoothProgressBar_spb_color = 1,
			SmoothProgressBar_spb_stroke_width = 2,
			SmoothProgressBar_spb_stroke_separator_length = 3,
			SmoothProgressBar_spb_sections_count = 4,
			SmoothProgressBar_spb_speed = 5,
			SmoothProgressBar_spb_progressiveStart_speed = 6,
			SmoothProgressBar_spb_progressiveStop_speed = 7,
	        SmoothProgressBar_spb_interpolator = 8,
	        SmoothProgressBar_spb_reversed = 9,
	        SmoothProgressBar_spb_mirror_mode = 10,
	        SmoothProgressBar_spb_colors = 11,
	        SmoothProgressBar_spb_progressiveStart_activated = 12,
	        SmoothProgressBar_spb_background = 13,
	        SmoothProgressBar_spb_generate_background_with_colors = 14,
	        SmoothProgressBar_spb_gradients = 15;
		
		
		
		public static final int[] PullToRefresh = {
			2130772066,
			2130772067,
			2130772068,
			2130772069,
			2130772070,
			2130772071,
			2130772072,
			2130772073,
			2130772074,
			2130772075,
			2130772076,
			2130772077,
			2130772078,
			2130772079,
			2130772080,
			2130772081,
			2130772082,
			2130772083,
			2130772084,
			2130772136,
			2130772137,
			2130772138,
			2130772139
		};
		public static final int
			PullToRefresh_ptrRefreshableViewBackground = 0,
			PullToRefresh_ptrHeaderBackground = 1,
			PullToRefresh_ptrHeaderTextColor = 2,
			PullToRefresh_ptrHeaderSubTextColor = 3,
			PullToRefresh_ptrMode = 4,
			PullToRefresh_ptrShowIndicator = 5,
			PullToRefresh_ptrDrawable = 6,
			PullToRefresh_ptrDrawableStart = 7,
			PullToRefresh_ptrDrawableEnd = 8,
			PullToRefresh_ptrOverScroll = 9,
			PullToRefresh_ptrHeaderTextAppearance = 10,
			PullToRefresh_ptrSubHeaderTextAppearance = 11,
			PullToRefresh_ptrAnimationStyle = 12,
			PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13,
			PullToRefresh_ptrListViewExtrasEnabled = 14,
			PullToRefresh_ptrRotateDrawableWhilePulling = 15,
			PullToRefresh_ptrAdapterViewBackground = 16,
			PullToRefresh_ptrDrawableTop = 17,
			PullToRefresh_ptrDrawableBottom = 18,
			PullToRefresh_adapterViewBackground = 19,
			PullToRefresh_headerBackground = 20,
			PullToRefresh_headerTextColor = 21,
			PullToRefresh_mode1 = 22;
	}
}
