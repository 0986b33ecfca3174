package org.zaltatro.android.autosettings;

/**
 * Wrapper for resource Ids.
 **/
public final class R {
    public static final class array {
        public static final int action_values=0x7f070001;
        public static final int actions=0x7f070000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int AboutContent=0x7f090001;
        public static final int Icon=0x7f090003;
        public static final int OnOffText=0x7f090004;
        public static final int Title=0x7f090005;
        public static final int ToogleListenerButton=0x7f090006;
        public static final int WidgetLayout=0x7f090002;
        public static final int mainLayout=0x7f090000;
        public static final int options_menu_about=0x7f090008;
        public static final int options_menu_preferences=0x7f090007;
        public static final int options_menu_quit=0x7f090009;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int appwidget=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int options_menu=0x7f080000;
    }
    public static final class raw {
        public static final int about_content=0x7f050000;
    }
    public static final class string {
        public static final int about=0x7f060000;
        public static final int about_app=0x7f060001;
        public static final int action_1=0x7f060002;
        public static final int action_2=0x7f060003;
        public static final int action_3=0x7f060004;
        public static final int action_4=0x7f060005;
        public static final int action_5=0x7f060006;
        public static final int action_6=0x7f060007;
        public static final int action_7=0x7f060008;
        public static final int action_8=0x7f060009;
        public static final int action_9=0x7f06000a;
        public static final int action_to_do=0x7f06000b;
        public static final int actions_configuration=0x7f06000c;
        public static final int app_name=0x7f06000d;
        public static final int face_down_actions=0x7f06000f;
        public static final int face_up_actions=0x7f060010;
        public static final int main_settings=0x7f060011;
        public static final int mode_activation=0x7f060012;
        public static final int preferences=0x7f060013;
        public static final int quit=0x7f060014;
        public static final int reset=0x7f060015;
        public static final int restore_default_settings=0x7f060016;
        public static final int return_to_normal_mode=0x7f06000e;
        public static final int select_an_action=0x7f060017;
        public static final int service_started=0x7f060018;
        public static final int service_stopped=0x7f060019;
        public static final int settings_updated=0x7f06001a;
        public static final int show_text_notifications=0x7f06001b;
        public static final int silent_mode_activation=0x7f06001c;
        public static final int silent_speaker_mode_activation=0x7f06001d;
        public static final int start_service=0x7f06001e;
        public static final int stop_service=0x7f06001f;
    }
    public static final class xml {
        public static final int appwidgetinfo=0x7f040000;
        public static final int preference=0x7f040001;
    }
}
