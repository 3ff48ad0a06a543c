package com.torviria.widget.listitem;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		/** 
		 * This attribute define ListContent element widget. 
		 */
		public static int contentWidgetType = 0x7f040098;
		/** 
		 * This attribute define ListHeading element widget. 
		 */
		public static int headWidgetType = 0x7f040112;
		/** <p>This attribute define ListContent icon image. */
		public static int icon = 0x7f040118;
		/** 
		 * This attribute define ListContent icon size.
		 */
		public static int icon_size = 0x7f04011d;
		/** <p>This attribute define ListContent showBadge. */
		public static int showBadge = 0x7f04022d;
		/** <p>This attribute define ListContent item selector. */
		public static int showItemSelector = 0x7f04022f;
		/** <p>This attribute define ListContent item selector color. */
		public static int showItemSelectorColor = 0x7f040230;
		/** <p>This attribute define ListHeading show loading image. */
		public static int showLoading = 0x7f040231;
		/** <p>This attribute define ListContent subtitle text. */
		public static int subtitle = 0x7f040256;
		/** <p>This attribute define ListContent summary text. */
		public static int summary = 0x7f04025b;
		/** <p>This attribute define the text widget string. */
		public static int textWidgetStr = 0x7f040280;
		/** <p>This attribute define ListContent title text. */
		public static int title = 0x7f04028f;
		/** <p>This attribute is used to control whether the listitem is card-style.*/
		public static int vlistitem_card_style = 0x7f040313;
		/** 
		 * This attribute define widget layout.
		 */
		public static int widgetLayout = 0x7f040333;
	}

	public static final class color {
		private color() {}

		/** <p>VList selector background color.*/
		public static int torviria_list_item_selector_background = 0x7f06006a;
		/** <p>VListItem text type color.*/
		public static int torviria_vlist_text_type_color_rom13_0 = 0x7f0600a4;
		/** <p>VListItem arrow color.*/
		public static int torviria_vlistitem_arrow_color_rom13_0 = 0x7f0600a5;
		/** <p>VListItem arrow color.*/
		public static int torviria_vlistitem_arrow_color_rom15_0 = 0x7f0600a6;
		/** <p>VListItem badge color.*/
		public static int torviria_vlistitem_badge_color_rom13_0 = 0x7f0600a7;
		/** <p>VListItem badge color.*/
		public static int torviria_vlistitem_badge_color_rom14_0 = 0x7f0600a8;
		/** <p>VListContent title color.*/
		public static int torviria_vlistitem_content_title_color_rom13_0 = 0x7f0600a9;
		/** <p>VListContent title color.*/
		public static int torviria_vlistitem_content_title_color_rom14_0 = 0x7f0600aa;
		/** <p>VListItem divider color.*/
		public static int torviria_vlistitem_divider_color = 0x7f0600ab;
		/** <p>VListHeading content title color.*/
		public static int torviria_vlistitem_heading_content_title_color_rom13_0 = 0x7f0600ac;
		/** <p>VListHeading title color.*/
		public static int torviria_vlistitem_heading_title_color_rom13_0 = 0x7f0600ad;
		/** <p>VListHeading title color.*/
		public static int torviria_vlistitem_heading_title_color_rom15_0 = 0x7f0600ae;
		/** <p>VListContent subtitle color.*/
		public static int torviria_vlistitem_subtitle_color_rom13_0 = 0x7f0600af;
		/** <p>VListContent & VListHeading summary color on pad.*/
		public static int torviria_vlistitem_summary_color_pad_rom13_0 = 0x7f0600b0;
		/** <p>VListContent & VListHeading summary color.*/
		public static int torviria_vlistitem_summary_color_rom13_0 = 0x7f0600b1;
		/** <p>VListContent & VListHeading summary color.*/
		public static int torviria_vlistitem_summary_color_rom15_0 = 0x7f0600b2;
		/** <p>VListItem text type color.*/
		public static int torviria_vlistitem_text_type_color_normal_rom13_0 = 0x7f0600b3;
		/** <p>VListItem text type color.*/
		public static int torviria_vlistitem_text_type_color_normal_rom15_0 = 0x7f0600b4;
		/** <p>VListItem text type color when pressed.*/
		public static int torviria_vlistitem_text_type_color_pressed_rom13_0 = 0x7f0600b5;
	}

	public static final class dimen {
		private dimen() {}

		/** <p>VListItem badge size.*/
		public static int torviria_vlistitem_badge_size_rom13_5 = 0x7f0700bc;
		/** <p>VListItem card style margin to left or right.*/
		public static int torviria_vlistitem_card_margin_start_end_rom15_0 = 0x7f0700bd;
		/** <p>VListItem card style bleed.*/
		public static int torviria_vlistitem_card_style_bleed = 0x7f0700be;
		/** <p>VListItem card style corner.*/
		public static int torviria_vlistitem_card_style_corner = 0x7f0700bf;
		/** <p>VListContent multi content padding to top and bottom.*/
		public static int torviria_vlistitem_content_muliline_padding_rom13_5 = 0x7f0700c0;
		/** <p>VListContent multi title min_height dimension.*/
		public static int torviria_vlistitem_content_multiline_min_height_rom13_5 = 0x7f0700c1;
		/** <p>VListContent multi title min_height dimension on pad.*/
		public static int torviria_vlistitem_content_multiline_pad_min_height_rom13_5 = 0x7f0700c2;
		/** <p>VListContent single title min_height dimension.*/
		public static int torviria_vlistitem_content_singleline_min_height_rom13_5 = 0x7f0700c3;
		/** <p>VListContent single title min_height dimension on pad.*/
		public static int torviria_vlistitem_content_singleline_pad_min_height_rom13_5 = 0x7f0700c4;
		/** <p>VListContent single content padding to top and bottom on pad.*/
		public static int torviria_vlistitem_content_singleline_pad_padding_rom13_5 = 0x7f0700c5;
		/** <p>VListContent single content padding to top and bottom.*/
		public static int torviria_vlistitem_content_singleline_padding_rom13_5 = 0x7f0700c6;
		/** <p>VListContent single title min_height dimension with icon.*/
		public static int torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5 = 0x7f0700c7;
		/** <p>VListItem divider line height on pad.*/
		public static int torviria_vlistitem_divider_line_height_pad_rom15_0 = 0x7f0700c8;
		/** <p>VListItem divider line height.*/
		public static int torviria_vlistitem_divider_line_height_rom13_5 = 0x7f0700c9;
		/** <p>VListItem divider line stroke.*/
		public static int torviria_vlistitem_divider_line_stroke_rom13_5 = 0x7f0700ca;
		/** <p>VListHeading arrow blue padding to top.*/
		public static int torviria_vlistitem_heading_arrow_blue_padding_top = 0x7f0700cb;
		/** <p>VListHeading arrow padding to top.*/
		public static int torviria_vlistitem_heading_arrow_padding_top = 0x7f0700cc;
		/** <p>VListHeading arrow size.*/
		public static int torviria_vlistitem_heading_arrow_size_rom13_5 = 0x7f0700cd;
		/** <p>VListHeading loading padding to top.*/
		public static int torviria_vlistitem_heading_load_padding_top = 0x7f0700ce;
		/** <p>VListHeading loading size.*/
		public static int torviria_vlistitem_heading_loading_size_rom13_5 = 0x7f0700cf;
		/** <p>VListHeading min_height dimension on pad.*/
		public static int torviria_vlistitem_heading_min_height_pad_rom13_5 = 0x7f0700d0;
		/** <p>VListHeading min_height padding to bottom.*/
		public static int torviria_vlistitem_heading_min_height_padding_bottom_rom13_5 = 0x7f0700d1;
		/** <p>VListHeading min_height padding to top.*/
		public static int torviria_vlistitem_heading_min_height_padding_top_rom13_5 = 0x7f0700d2;
		/** <p>VListHeading min_height dimension.*/
		public static int torviria_vlistitem_heading_min_height_rom13_5 = 0x7f0700d3;
		/** <p>VListHeading summary max width.*/
		public static int torviria_vlistitem_heading_summary_max_width_rom13_5 = 0x7f0700d4;
		/** <p>VListHeading title padding to top.*/
		public static int torviria_vlistitem_heading_title_padding_top = 0x7f0700d5;
		/** <p>VListContent icon and title margin.*/
		public static int torviria_vlistitem_icon_title_margin_rom13_5 = 0x7f0700d6;
		/** <p>VListItem margin to left or right on pad.*/
		public static int torviria_vlistitem_margin_start_end_pad_rom13_5 = 0x7f0700d7;
		/** <p>VListItem margin to left or right.*/
		public static int torviria_vlistitem_margin_start_end_rom13_5 = 0x7f0700d8;
		/** <p>VListItem middle text margin on pad.*/
		public static int torviria_vlistitem_middle_margin_pad_rom13_5 = 0x7f0700d9;
		/** <p>VListItem middle text margin on pad.*/
		public static int torviria_vlistitem_middle_margin_pad_rom15_0 = 0x7f0700da;
		/** <p>VListItem middle text margin.*/
		public static int torviria_vlistitem_middle_margin_rom13_5 = 0x7f0700db;
		/** <p>VListItem summary end margin.*/
		public static int torviria_vlistitem_summary_margin_end_rom13_5 = 0x7f0700dc;
		/** <p>VListItem switch position adjustment.*/
		public static int torviria_vlistitem_switch_adjust_rom13_5 = 0x7f0700dd;
		/** <p>VListItem title badge margin.*/
		public static int torviria_vlistitem_title_badge_margin_rom13_5 = 0x7f0700de;
		/** <p>VListContent font padding between title and subtitle.*/
		public static int torviria_vlistitem_title_subtitle_font_padding_rom13_5 = 0x7f0700df;
	}

	public static final class drawable {
		private drawable() {}

		/** <p>VListItem badge background.*/
		public static int torviria_vlistitem_badge_background_rom13_0 = 0x7f0800ca;
		/** <p>VListContent arrow right disable.*/
		public static int torviria_vlistitem_content_icon_arrow_right_disable_rom14_0 = 0x7f0800cb;
		/** <p>VListContent arrow right normal.*/
		public static int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 = 0x7f0800cc;
		/** <p>VListContent arrow right.*/
		public static int torviria_vlistitem_content_icon_arrow_right_rom14_0 = 0x7f0800cd;
		/** <p>VListHeading arrow right disable.*/
		public static int torviria_vlistitem_heading_icon_arrow_right_disable_rom14_0 = 0x7f0800ce;
		/** <p>VListHeading arrow right normal.*/
		public static int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 = 0x7f0800cf;
		/** <p>VListHeading arrow right.*/
		public static int torviria_vlistitem_heading_icon_arrow_right_rom14_0 = 0x7f0800d0;
		/** <p>VListItem arrow disable.*/
		public static int torviria_vlistitem_icon_arrow_disable_rom13_0 = 0x7f0800d1;
		/** <p>VListItem arrow_down normal.*/
		public static int torviria_vlistitem_icon_arrow_down_normal_rom13_5 = 0x7f0800d2;
		/** <p>VListItem arrow_down normal.*/
		public static int torviria_vlistitem_icon_arrow_down_normal_rom14_0 = 0x7f0800d3;
		/** <p>VListItem arrow_down pressed.*/
		public static int torviria_vlistitem_icon_arrow_down_pressed_rom13_5 = 0x7f0800d4;
		/** <p>VListItem arrow_down pressed.*/
		public static int torviria_vlistitem_icon_arrow_down_pressed_rom14_0 = 0x7f0800d5;
		/** <p>VListItem arrow_down.*/
		public static int torviria_vlistitem_icon_arrow_down_rom13_5 = 0x7f0800d6;
		/** <p>VListItem arrow_down.*/
		public static int torviria_vlistitem_icon_arrow_down_rom14_0 = 0x7f0800d7;
		/** <p>VListItem arrow normal.*/
		public static int torviria_vlistitem_icon_arrow_normal_rom13_0 = 0x7f0800d8;
		/** <p>VListItem arrow_blue normal.*/
		public static int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = 0x7f0800d9;
		/** <p>VListItem arrow_blue normal.*/
		public static int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0 = 0x7f0800da;
		/** <p>VListItem arrow.*/
		public static int torviria_vlistitem_icon_arrow_rom13_0 = 0x7f0800db;
		/** <p>VListItem arrow up normal.*/
		public static int torviria_vlistitem_icon_arrow_up_normal_rom13_5 = 0x7f0800dc;
		/** <p>VListItem arrow up normal.*/
		public static int torviria_vlistitem_icon_arrow_up_normal_rom14_0 = 0x7f0800dd;
		/** <p>VListItem arrow up pressed.*/
		public static int torviria_vlistitem_icon_arrow_up_pressed_rom13_5 = 0x7f0800de;
		/** <p>VListItem arrow up pressed.*/
		public static int torviria_vlistitem_icon_arrow_up_pressed_rom14_0 = 0x7f0800df;
		/** <p>VListItem arrow up.*/
		public static int torviria_vlistitem_icon_arrow_up_rom13_5 = 0x7f0800e0;
		/** <p>VListItem arrow up.*/
		public static int torviria_vlistitem_icon_arrow_up_rom14_0 = 0x7f0800e1;
	}

	public static final class id {
		private id() {}

		public static int arrow = 0x7f090054;
		/** <p>List item widgetType*/
		public static int arrow_blue_type = 0x7f090055;
		/** <p>List item widgetType*/
		public static int arrow_down_type = 0x7f090056;
		/** <p>List item widgetType*/
		public static int arrow_right_type = 0x7f090057;
		/** <p>List item widgetType*/
		public static int arrow_up_type = 0x7f090058;
		public static int badge = 0x7f09005f;
		/** <p>Card background on bottom.*/
		public static int card_bottom = 0x7f09006e;
		/** <p>Card background on divider.*/
		public static int card_divider = 0x7f09006f;
		/** <p>Card background exclusive.*/
		public static int card_exclusive = 0x7f090070;
		/** <p>Card background on middle.*/
		public static int card_middle = 0x7f090071;
		/** <p>Card background on top.*/
		public static int card_top = 0x7f090072;
		/** <p>List item widgetType*/
		public static int custom_type = 0x7f090087;
		public static int guideline = 0x7f0900b7;
		public static int icon = 0x7f0900bc;
		/** <p>ListContent icon dimension 24.*/
		public static int icon_size_24 = 0x7f0900bf;
		/** <p>ListContent icon dimension 30.*/
		public static int icon_size_30 = 0x7f0900c0;
		/** <p>ListContent icon dimension 36.*/
		public static int icon_size_36 = 0x7f0900c1;
		/** <p>ListContent icon dimension 48.*/
		public static int icon_size_48 = 0x7f0900c2;
		/** <p>ListContent icon dimension 64.*/
		public static int icon_size_64 = 0x7f0900c3;
		public static int left_barrier = 0x7f0900d8;
		public static int loading = 0x7f0900df;
		/** <p>List item widgetType*/
		public static int none_type = 0x7f0900ef;
		public static int right_barrier = 0x7f09013e;
		public static int subtitle = 0x7f09017c;
		public static int summary = 0x7f09017d;
		public static int switch_btn = 0x7f090180;
		/** <p>List item widgetType*/
		public static int switch_type = 0x7f090181;
		/** <p>List item widgetType*/
		public static int text_type = 0x7f09019c;
		public static int title = 0x7f09019e;
		public static int widget = 0x7f0901bc;
	}

	public static final class layout {
		private layout() {}

		/** <p>Card-style divider layout.*/
		public static int torviria_card_theme_divider_rom15_0 = 0x7f0c0026;
	}

	public static final class styleable {
		private styleable() {}


		/** Attributes that can be used with a VListContent.
	       @see #VListContent_contentWidgetType
	       @see #VListContent_icon
	       @see #VListContent_icon_size
	       @see #VListContent_showBadge
	       @see #VListContent_showItemSelector
	       @see #VListContent_showItemSelectorColor
	       @see #VListContent_subtitle
	       @see #VListContent_summary
	       @see #VListContent_title
	       @see #VListContent_vlistitem_card_style
	       @see #VListContent_widgetLayout
	     */
		public static int[] VListContent = {
			0x7f040098, 0x7f040118, 0x7f04011d, 0x7f04022d,
			0x7f04022f, 0x7f040230, 0x7f040256, 0x7f04025b,
			0x7f04028f, 0x7f040313, 0x7f040333
		};
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#contentWidgetType}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_contentWidgetType = 0;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#icon}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_icon = 1;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#icon_size}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_icon_size = 2;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#showBadge}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_showBadge = 3;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#showItemSelector}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_showItemSelector = 4;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#showItemSelectorColor}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_showItemSelectorColor = 5;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#subtitle}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_subtitle = 6;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#summary}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_summary = 7;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#title}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_title = 8;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#vlistitem_card_style}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_vlistitem_card_style = 9;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#widgetLayout}
		  attribute's value can be found in the {@link #VListContent} array.
		*/
		public static int VListContent_widgetLayout = 10;
		/** Attributes that can be used with a VListHeading.
	       @see #VListHeading_headWidgetType
	       @see #VListHeading_showLoading
	       @see #VListHeading_summary
	       @see #VListHeading_textWidgetStr
	       @see #VListHeading_title
	       @see #VListHeading_widgetLayout
	     */
		public static int[] VListHeading = {
			0x7f040112, 0x7f040231, 0x7f04025b,
			0x7f040280, 0x7f04028f, 0x7f040333
		};
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#headWidgetType}
		  attribute's value can be found in the {@link #VListHeading} array.
		*/
		public static int VListHeading_headWidgetType = 0;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#showLoading}
		  attribute's value can be found in the {@link #VListHeading} array.
		*/
		public static int VListHeading_showLoading = 1;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#summary}
		  attribute's value can be found in the {@link #VListHeading} array.
		*/
		public static int VListHeading_summary = 2;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#textWidgetStr}
		  attribute's value can be found in the {@link #VListHeading} array.
		*/
		public static int VListHeading_textWidgetStr = 3;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#title}
		  attribute's value can be found in the {@link #VListHeading} array.
		*/
		public static int VListHeading_title = 4;
		/**
		  <p>This symbol is the offset where the {@link com.torviria.widget.listitem.R.attr#widgetLayout}
		  attribute's value can be found in the {@link #VListHeading} array.
		*/
		public static int VListHeading_widgetLayout = 5;
	}
}
