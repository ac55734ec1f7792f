package com.garnorio.material;

public final class R {
    public static final class attr {
        public static final int preference_checked = 2130772060;
        public static final int preference_show_divider = 2130772061;
        public static final int preference_summary = 2130772059;
        public static final int preference_title = 2130772058;
        public static final int widget_animColor = 2130772024;
        public static final int widget_background = 2130772025;
        public static final int widget_delayclick = 2130772026;
        public static final int widget_type = 2130772027;
    }

    public static final class color {
        public static final int color_anim_black = 2131492882;
        public static final int color_anim_lick_header = 2131492883;
        public static final int color_anim_white = 2131492884;
        public static final int color_black54 = 2131492885;
        public static final int color_black87 = 2131492886;
        public static final int headbar_bg = 2131492901;
        public static final int list_diver_bg = 2131492908;
        public static final int preference_summary_text_disable = 2131492914;
        public static final int preference_summary_text_normal = 2131492915;
        public static final int preference_title_text_disable = 2131492916;
        public static final int preference_title_text_normal = 2131492917;
        public static final int root_bg = 2131492928;
        public static final int selecter_preference_summary = 2131492962;
        public static final int selecter_settings_item_text = 2131492963;
        public static final int statusbar_bg = 2131492933;
    }

    public static final class dimen {
        public static final int headerbar_height = 2131230791;
        public static final int preference_item_minheight = 2131230795;
        public static final int preference_title_textsize = 2131230796;
    }

    public static final class drawable {
        public static final int aaa = 2130837656;
        public static final int bbb = 2130837657;
        public static final int ic_launcher = 2130837614;
        public static final int icon_dialog_close = 2130837633;
        public static final int icon_dialog_list_checked = 2130837634;
        public static final int material_dialog_bg = 2130837636;
        public static final int material_selector_dialog_list_checkbox = 2130837637;
        public static final int transparent = 2130837659;
    }

    public static final class id {
        public static final int alertTitle = 2131558474;
        public static final int button1 = 2131558530;
        public static final int button2 = 2131558528;
        public static final int buttonPanel = 2131558480;
        public static final int center = 2131558421;
        public static final int close = 2131558525;
        public static final int custom = 2131558479;
        public static final int dialog_listview = 2131558531;
        public static final int dialog_listview_adapter_checkbox = 2131558533;
        public static final int dialog_listview_adapter_content = 2131558532;
        public static final int icon = 2131558469;
        public static final int left = 2131558422;
        public static final int message = 2131558527;
        public static final int normal = 2131558411;
        public static final int notitle_space = 2131558526;
        public static final int parentPanel = 2131558471;
        public static final int preference_checkbox = 2131558563;
        public static final int preference_divider = 2131558559;
        public static final int preference_summary = 2131558562;
        public static final int preference_title = 2131558561;
        public static final int right = 2131558423;
        public static final int scrollView = 2131558476;
        public static final int title_layout = 2131558560;
        public static final int title_template = 2131558473;
        public static final int topPanel = 2131558472;
        public static final int view2 = 2131558529;
    }

    public static final class layout {
        public static final int material_alert_dialog = 2130968603;
        public static final int material_dialog_listview = 2130968604;
        public static final int material_dialog_listview_adapter = 2130968605;
        public static final int preference_checkbox = 2130968617;
        public static final int preference_normal = 2130968618;
    }

    public static final class string {
        public static final int app_name = 2131165242;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296259;
        public static final int AppTheme = 2131296376;
    }

    public static final class styleable {
        public static final int LButtonStyle_widget_animColor = 0;
        public static final int LButtonStyle_widget_background = 1;
        public static final int LButtonStyle_widget_delayclick = 2;
        public static final int LButtonStyle_widget_type = 3;
        public static final int PreferenceStyle_preference_checked = 2;
        public static final int PreferenceStyle_preference_show_divider = 3;
        public static final int PreferenceStyle_preference_summary = 1;
        public static final int PreferenceStyle_preference_title = 0;
        public static final int[] LButtonStyle = {R.attr.widget_animColor, R.attr.widget_background, R.attr.widget_delayclick, R.attr.widget_type};
        public static final int[] PreferenceStyle = {R.attr.preference_title, R.attr.preference_summary, R.attr.preference_checked, R.attr.preference_show_divider};
    }
}
