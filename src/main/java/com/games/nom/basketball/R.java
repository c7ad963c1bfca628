package com.games.nom.basketball;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int intro_animation_end=0x7f040000;
        public static final int intro_animation_start=0x7f040001;
        public static final int intro_layout_animation_end=0x7f040002;
        public static final int intro_layout_animation_start=0x7f040003;
        public static final int mainmenu_animation=0x7f040004;
        public static final int mainmenu_layout_animation=0x7f040005;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int ballsequence=0x7f020001;
        public static final int basketball=0x7f020002;
        public static final int brick=0x7f020003;
        public static final int button_highscores=0x7f020004;
        public static final int button_highscores_normal=0x7f020005;
        public static final int button_highscores_pressed=0x7f020006;
        public static final int button_play=0x7f020007;
        public static final int button_play_normal=0x7f020008;
        public static final int button_play_pressed=0x7f020009;
        public static final int frontwall=0x7f02000a;
        public static final int gameover=0x7f02000b;
        public static final int highscores=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int nom1logo=0x7f02000e;
        public static final int nut=0x7f02000f;
        public static final int plus2=0x7f020010;
        public static final int plus3=0x7f020011;
        public static final int seven_segment=0x7f020012;
        public static final int splash=0x7f020013;
        public static final int tplus20=0x7f020014;
    }
    public static final class id {
        public static final int ad=0x7f070001;
        public static final int gameLayout=0x7f070000;
        public static final int RelativeLayout01=0x7f070002;
        public static final int player0=0x7f070003;
        public static final int score0=0x7f070004;
        public static final int player1=0x7f070005;
        public static final int score1=0x7f070006;
        public static final int player2=0x7f070007;
        public static final int score2=0x7f070008;
        public static final int player3=0x7f070009;
        public static final int score3=0x7f07000a;
        public static final int player4=0x7f07000b;
        public static final int score4=0x7f07000c;
        public static final int player5=0x7f07000d;
        public static final int score5=0x7f07000e;
        public static final int player6=0x7f07000f;
        public static final int score6=0x7f070010;
        public static final int player7=0x7f070011;
        public static final int score7=0x7f070012;
        public static final int player8=0x7f070013;
        public static final int score8=0x7f070014;
        public static final int player9=0x7f070015;
        public static final int score9=0x7f070016;
        public static final int HighScoresOkButton=0x7f070017;
        public static final int introView=0x7f070018;
        public static final int MainMenu=0x7f070019;
        public static final int PlayButton=0x7f07001a;
        public static final int HighScoresButton=0x7f07001b;
    }
    public static final class layout {
        public static final int game=0x7f030000;
        public static final int highscores=0x7f030001;
        public static final int intro=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class raw {
        public static final int scored=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int play_button=0x7f060001;
        public static final int play_hard_button=0x7f060002;
        public static final int highscores_normal_button=0x7f060003;
        public static final int highscores_hard_button=0x7f060004;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
}
