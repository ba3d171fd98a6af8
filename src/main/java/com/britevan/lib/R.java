package com.britevan.lib;

public final class R
{
  public static final class color
  {
    public static final int actionbar_text = 2131296372;
    public static final int aqua = 2131296391;
    public static final int black = 2131296380;
    public static final int black_gray = 2131296361;
    public static final int blue = 2131296395;
    public static final int blur_blue = 2131296371;
    public static final int border_color = 2131296370;
    public static final int color_lable_ac = 2131296356;
    public static final int color_preloader_center = 2131296374;
    public static final int color_preloader_end = 2131296375;
    public static final int color_preloader_start = 2131296373;
    public static final int dark_gray = 2131296363;
    public static final int dark_orange = 2131296366;
    public static final int dark_slate_gray = 2131296377;
    public static final int fuchsia = 2131296385;
    public static final int red = 2131296386;
    public static final int white = 2131296357;
    public static final int white_dark = 2131296358;
    public static final int yellow = 2131296384;
    public static final int olive = 2131296388;
    public static final int purple = 2131296389;
    public static final int gray = 2131296369;
    public static final int orange = 2131296381;
    public static final int vang = 2131296382;
    public static final int green_clicked = 2131296383;
    public static final int gray_1 = 2131296379;
    public static final int gray_2 = 2131296378;
    public static final int graybackground = 2131296376;
    public static final int transparent_app = 2131296368;
    public static final int menu_transpearent = 2131296367;
    public static final int light_blue = 2131296365;
    public static final int light_gray = 2131296364;
    public static final int lime = 2131296392;
    public static final int silver = 2131296387;
    public static final int teal = 2131296393;
    public static final int green = 2131296394;
    public static final int navy = 2131296396;
    public static final int white_gray = 2131296360;
    public static final int white_white_gray = 2131296359;
    public static final int transfer = 2131296362;
    public static final int my_white = 2131296397;
    public static final int maroon = 2131296390;
  }

  public static final class id
  {
    public static final int rating_5_stars = 2131493175;
    public static final int marker_progress = 2131493111;
    public static final int tv_pre_interview = 2131493112;
    public static final int tv_vote = 2131493174;
    public static final int btn_cancel = 2131493101;
    public static final int btn_later = 2131493176;
    public static final int btn_rate = 2131493177;
  }

  public static final class layout
  {
    public static final int layout_upload_file_activity = 2130968634;
    public static final int rate_dialog_activity = 2130968654;
  }

  public static final class string
  {
    public static final int l1 = 2131558468;
    public static final int l2 = 2131558469;
    public static final int l3 = 2131558470;
    public static final int l4 = 2131558471;
    public static final int l5 = 2131558472;
    public static final int l6 = 2131558473;
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2131624243;
    public static final int AppTheme = 2131624244;
  }
}
