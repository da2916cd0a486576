package com.nw.easybandpro;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bg_camera_pattern=0x7f020002;
        public static final int delete=0x7f020003;
        public static final int delete_opened=0x7f020004;
        public static final int details=0x7f020005;
        public static final int details_button=0x7f020006;
        public static final int details_clicked=0x7f020007;
        public static final int fail=0x7f020008;
        public static final int grip=0x7f020009;
        public static final int help=0x7f02000a;
        public static final int home_bg=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int info=0x7f02000d;
        public static final int insert=0x7f02000e;
        public static final int inst=0x7f02000f;
        public static final int keyboard=0x7f020010;
        public static final int knob_background=0x7f020011;
        public static final int led_off=0x7f020012;
        public static final int led_on=0x7f020013;
        public static final int lib=0x7f020014;
        public static final int loading=0x7f020015;
        public static final int newshape=0x7f020016;
        public static final int noise_med=0x7f020017;
        public static final int noise_small=0x7f020018;
        public static final int note=0x7f020019;
        public static final int play=0x7f02001a;
        public static final int progress_bg=0x7f02001b;
        public static final int s=0x7f02001c;
        public static final int settings_border=0x7f02001d;
        public static final int shape=0x7f02001e;
        public static final int shape_bg1=0x7f02001f;
        public static final int shape_grip=0x7f020020;
        public static final int shape_hole=0x7f020021;
        public static final int shoot=0x7f020022;
        public static final int shoot2=0x7f020023;
        public static final int stop=0x7f020024;
        public static final int strip=0x7f020025;
        public static final int thumb=0x7f020026;
        public static final int tools=0x7f020027;
        public static final int transpose_right=0x7f020028;
        public static final int traspose_left=0x7f020029;
        public static final int wheel_bg=0x7f02002a;
        public static final int window=0x7f02002b;
        public static final int zoom=0x7f02002c;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070014;
        public static final int ScrollView01=0x7f070017;
        public static final int aboutButton=0x7f070013;
        public static final int back=0x7f070001;
        public static final int bassCheckBox=0x7f07002e;
        public static final int bassKnob=0x7f070035;
        public static final int buy=0x7f070016;
        public static final int close=0x7f070015;
        public static final int closeTempo=0x7f07003b;
        public static final int content=0x7f07000c;
        public static final int details=0x7f07001e;
        public static final int detailsButton=0x7f07001f;
        public static final int drumsCheckBox=0x7f07002f;
        public static final int drumsKnob=0x7f070036;
        public static final int frameLayout1=0x7f070004;
        public static final int glass=0x7f07000d;
        public static final int goButton=0x7f070003;
        public static final int handle=0x7f07000b;
        public static final int helpButton=0x7f070012;
        public static final int inProgressWheel=0x7f07001c;
        public static final int inst1CheckBox=0x7f070029;
        public static final int inst1Knob=0x7f070030;
        public static final int inst2CheckBox=0x7f07002a;
        public static final int inst2Knob=0x7f070031;
        public static final int inst3CheckBox=0x7f07002b;
        public static final int inst3Knob=0x7f070032;
        public static final int inst4CheckBox=0x7f07002c;
        public static final int inst4Knob=0x7f070033;
        public static final int inst5CheckBox=0x7f07002d;
        public static final int inst5Knob=0x7f070034;
        public static final int layout_root=0x7f070023;
        public static final int libraryButton=0x7f070010;
        public static final int linearLayout1=0x7f070028;
        public static final int loadingImage=0x7f070009;
        public static final int locationLayout=0x7f070021;
        public static final int mainControls=0x7f070020;
        public static final int mainView=0x7f07000f;
        public static final int metronomeBar=0x7f070026;
        public static final int metronomeBeat=0x7f070027;
        public static final int metronomeTempo=0x7f070025;
        public static final int moreStyles=0x7f070039;
        public static final int name=0x7f07001d;
        public static final int newButton=0x7f070022;
        public static final int newProjectButton=0x7f070011;
        public static final int progressBar=0x7f070006;
        public static final int projectName=0x7f070018;
        public static final int saveButton=0x7f07001a;
        public static final int sceneView=0x7f070007;
        public static final int splash=0x7f070008;
        public static final int style=0x7f070024;
        public static final int styleList=0x7f070038;
        public static final int stylesView=0x7f07000a;
        public static final int tempoView=0x7f07000e;
        public static final int text1=0x7f070037;
        public static final int textView=0x7f070000;
        public static final int thumbnail=0x7f07001b;
        public static final int title=0x7f07003a;
        public static final int trackDetails=0x7f070019;
        public static final int url=0x7f070002;
        public static final int webView=0x7f070005;
    }
    public static final class layout {
        public static final int aboutactivity=0x7f030000;
        public static final int browseractivity=0x7f030001;
        public static final int chorderactivity=0x7f030002;
        public static final int homeactivity=0x7f030003;
        public static final int messagebox=0x7f030004;
        public static final int newprojectactivity=0x7f030005;
        public static final int project_list_entry=0x7f030006;
        public static final int projectlistactivity=0x7f030007;
        public static final int rename_dialog=0x7f030008;
        public static final int song_settings=0x7f030009;
        public static final int song_settings_bak=0x7f03000a;
        public static final int style_entry=0x7f03000b;
        public static final int style_list_entry=0x7f03000c;
        public static final int styles_dialog=0x7f03000d;
        public static final int tempo=0x7f03000e;
        public static final int tempo_dialog=0x7f03000f;
        public static final int tempo_selection_dialog=0x7f030010;
    }
    public static final class raw {
        public static final int about=0x7f050000;
        public static final int news=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
