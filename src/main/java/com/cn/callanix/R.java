package com.cn.callanix;

public final class R {
    public static final class anim {
        public static final int in_alpha=2130968576;
        public static final int in_down=2130968577;
        public static final int in_left=2130968578;
        public static final int in_right=2130968579;
        public static final int in_scale=2130968580;
        public static final int in_up=2130968581;
        public static final int out_alpha=2130968582;
        public static final int out_down=2130968583;
        public static final int out_left=2130968584;
        public static final int out_right=2130968585;
        public static final int out_scale=2130968586;
        public static final int out_up=2130968587;
    }
    public static final class array {
        public static final int clockring=2131165185;
        public static final int day=2131165186;
        public static final int style=2131165184;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int cancel=2130837504;
        public static final int check_no=2130837505;
        public static final int check_yes=2130837506;
        public static final int clock=2130837507;
        public static final int ic_launcher=2130837508;
        public static final int main_background=2130837509;
        public static final int ok=2130837510;
        public static final int rubish=2130837511;
        public static final int save=2130837512;
        public static final int select_checkbox=2130837513;
        public static final int set_background=2130837514;
    }
    public static final class id {
        public static final int add=2131296264;
        public static final int addClock=2131296263;
        public static final int callDelay=2131296260;
        public static final int callStop=2131296261;
        public static final int cancel=2131296284;
        public static final int content=2131296259;
        public static final int day=2131296268;
        public static final int delayTime=2131296256;
        public static final int delete=2131296274;
        public static final int first=2131296282;
        public static final int hour=2131296267;
        public static final int main=2131296262;
        public static final int mainListView=2131296270;
        public static final int minute=2131296266;
        public static final int remainText=2131296275;
        public static final int remainTextInfo=2131296276;
        public static final int remainType=2131296277;
        public static final int remainTypeInfo=2131296278;
        public static final int repeatSelect=2131296288;
        public static final int repeatType=2131296289;
        public static final int save=2131296283;
        public static final int second=2131296265;
        public static final int seekBar=2131296257;
        public static final int select=2131296273;
        public static final int selfSelect=2131296280;
        public static final int selfText=2131296279;
        public static final int set=2131296281;
        public static final int setListView=2131296285;
        public static final int showCountDownText=2131296269;
        public static final int text=2131296286;
        public static final int textInfo=2131296287;
        public static final int time=2131296271;
        public static final int title=2131296258;
        public static final int type=2131296272;
    }
    public static final class layout {
        public static final int delay=2130903040;
        public static final int dialog_call=2130903041;
        public static final int main=2130903042;
        public static final int mainlistview=2130903043;
        public static final int remaintext=2130903044;
        public static final int remaintype=2130903045;
        public static final int self=2130903046;
        public static final int set=2130903047;
        public static final int text=2130903048;
        public static final int type=2130903049;
    }
    public static final class raw {
        public static final int temp=2131034112;
    }
    public static final class string {
        public static final int about=2131099677;
        public static final int aboutus=2131099683;
        public static final int addclock=2131099651;
        public static final int alterclock=2131099650;
        public static final int app_name=2131099649;
        public static final int calldelay=2131099675;
        public static final int callstop=2131099674;
        public static final int cancel=2131099655;
        public static final int clocksetted=2131099676;
        public static final int countdowntext=2131099681;
        public static final int delay=2131099661;
        public static final int delaytype=2131099662;
        public static final int delete=2131099666;
        public static final int deletesucessed=2131099673;
        public static final int everyday=2131099688;
        public static final int hello=2131099648;
        public static final int hour=2131099678;
        public static final int inputtext=2131099664;
        public static final int minute=2131099679;
        public static final int music=2131099663;
        public static final int never=2131099689;
        public static final int noneclock=2131099682;
        public static final int notice=2131099669;
        public static final int noticeformusic=2131099670;
        public static final int ok=2131099654;
        public static final int remaintext=2131099656;
        public static final int request=2131099665;
        public static final int ring=2131099657;
        public static final int save=2131099653;
        public static final int savesucessed=2131099672;
        public static final int second=2131099680;
        public static final int self=2131099690;
        public static final int set=2131099671;
        public static final int setring=2131099667;
        public static final int settime=2131099652;
        public static final int system=2131099668;
        public static final int systemring=2131099684;
        public static final int time=2131099659;
        public static final int type=2131099660;
        public static final int userring=2131099685;
        public static final int vibrate=2131099658;
        public static final int weekday=2131099686;
        public static final int workday=2131099687;
    }
    public static final class style {
        public static final int bigsize=2131230720;
        public static final int normalsize=2131230721;
        public static final int smallsize=2131230722;
    }
}
