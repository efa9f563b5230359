package ring.soundblaster.supermario;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int bg1=0x7f020000;
        public static final int bg2=0x7f020001;
        public static final int custom_button=0x7f020002;
        public static final int disneyfairy1=0x7f020003;
        public static final int disneyfairy2=0x7f020004;
        public static final int dora1=0x7f020005;
        public static final int dora2=0x7f020006;
        public static final int dora_icon=0x7f020007;
        public static final int doracolor1=0x7f020008;
        public static final int doracolor2=0x7f020009;
        public static final int doracolor_icon=0x7f02000a;
        public static final int fairy_icon=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int nemocolor1=0x7f02000d;
        public static final int nemocolor2=0x7f02000e;
        public static final int nemocolor_icon=0x7f02000f;
        public static final int princess1=0x7f020010;
        public static final int princess2=0x7f020011;
        public static final int princess_icon=0x7f020012;
        public static final int princesscolor1=0x7f020013;
        public static final int princesscolor2=0x7f020014;
        public static final int princesscolor_icon=0x7f020015;
        public static final int shrek1=0x7f020016;
        public static final int shrek2=0x7f020017;
        public static final int shrek_icon=0x7f020018;
        public static final int toystorycolor1=0x7f020019;
        public static final int toystorycolor2=0x7f02001a;
        public static final int toystorycolor_icon=0x7f02001b;
    }
    public static final class id {
        public static final int ad=0x7f060004;
        public static final int btn1=0x7f060002;
        public static final int btn2=0x7f060003;
        public static final int btnA=0x7f060006;
        public static final int btnB=0x7f060008;
        public static final int btnC=0x7f06000a;
        public static final int btnD=0x7f06000c;
        public static final int btnE=0x7f06000e;
        public static final int btnF=0x7f060010;
        public static final int btnG=0x7f060012;
        public static final int btnH=0x7f060014;
        public static final int main_layout=0x7f060000;
        public static final int promo_content=0x7f060018;
        public static final int promo_icon=0x7f060016;
        public static final int promo_image1=0x7f060019;
        public static final int promo_image2=0x7f06001a;
        public static final int promo_title=0x7f060017;
        public static final int row1=0x7f060005;
        public static final int row2=0x7f060007;
        public static final int row3=0x7f060009;
        public static final int row4=0x7f06000b;
        public static final int row5=0x7f06000d;
        public static final int row6=0x7f06000f;
        public static final int row7=0x7f060011;
        public static final int row8=0x7f060013;
        public static final int toast_info=0x7f060015;
        public static final int topmenu=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int my_toast=0x7f030001;
        public static final int promotion=0x7f030002;
    }
    public static final class raw {
        public static final int snd1a=0x7f040000;
        public static final int snd1b=0x7f040001;
        public static final int snd1c=0x7f040002;
        public static final int snd1d=0x7f040003;
        public static final int snd1e=0x7f040004;
        public static final int snd1f=0x7f040005;
        public static final int snd1g=0x7f040006;
        public static final int snd1h=0x7f040007;
        public static final int snd2a=0x7f040008;
        public static final int snd2b=0x7f040009;
        public static final int snd2c=0x7f04000a;
        public static final int snd2d=0x7f04000b;
        public static final int snd2e=0x7f04000c;
        public static final int snd2f=0x7f04000d;
        public static final int snd2g=0x7f04000e;
        public static final int snd2h=0x7f04000f;
    }
    public static final class string {
        public static final int alarm=0x7f05000d;
        public static final int app_name=0x7f050000;
        public static final int barbie=0x7f05002c;
        public static final int bratz_color=0x7f050038;
        public static final int btn1=0x7f050012;
        public static final int btn1a=0x7f050014;
        public static final int btn1b=0x7f050015;
        public static final int btn1c=0x7f050016;
        public static final int btn1d=0x7f050017;
        public static final int btn1e=0x7f050018;
        public static final int btn1f=0x7f050019;
        public static final int btn1g=0x7f05001a;
        public static final int btn1h=0x7f05001b;
        public static final int btn2=0x7f050013;
        public static final int btn2a=0x7f05001c;
        public static final int btn2b=0x7f05001d;
        public static final int btn2c=0x7f05001e;
        public static final int btn2d=0x7f05001f;
        public static final int btn2e=0x7f050020;
        public static final int btn2f=0x7f050021;
        public static final int btn2g=0x7f050022;
        public static final int btn2h=0x7f050023;
        public static final int color=0x7f050039;
        public static final int default_notification=0x7f05000c;
        public static final int default_ringtone=0x7f05000b;
        public static final int dora=0x7f050028;
        public static final int dora_color=0x7f050033;
        public static final int exit_confirm=0x7f050001;
        public static final int fairy=0x7f05002b;
        public static final int family=0x7f050031;
        public static final int help=0x7f050010;
        public static final int help_title=0x7f05000f;
        public static final int install=0x7f050025;
        public static final int kitty=0x7f050030;
        public static final int mario=0x7f050029;
        public static final int mariotetris=0x7f050032;
        public static final int menu_alarm=0x7f050005;
        public static final int menu_music=0x7f050006;
        public static final int menu_notification=0x7f050004;
        public static final int menu_ringtone=0x7f050003;
        public static final int menu_title=0x7f050002;
        public static final int more_app=0x7f050011;
        public static final int music=0x7f05000e;
        public static final int nemo_color=0x7f050037;
        public static final int open_file_fail=0x7f050007;
        public static final int princess=0x7f05002a;
        public static final int princess_color=0x7f050034;
        public static final int puzzle=0x7f050026;
        public static final int quit=0x7f050024;
        public static final int save_file_fail=0x7f050008;
        public static final int save_file_succ=0x7f050009;
        public static final int set_ring=0x7f05000a;
        public static final int shrek=0x7f05002d;
        public static final int starwars=0x7f05002e;
        public static final int tetris=0x7f050027;
        public static final int tomjerry_color=0x7f050036;
        public static final int toystory_color=0x7f050035;
        public static final int transformers=0x7f05002f;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;
    }
}
