package com.syvadex.xiaohe;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060032;

    public static int iconBackground = 0x7f06007a;

    public static int notification_icon_color = 0x7f0603b6;

    public static int splashscreen_background = 0x7f0603c6;
  }

  public static final class drawable {
    private drawable() {}

    public static int __node_modules_exporouter_assets_arrow_down = 0x7f080028;

    public static int __node_modules_exporouter_assets_arrow_right = 0x7f080029;

    public static int __node_modules_exporouter_assets_checkmark = 0x7f08002a;

    public static int __node_modules_exporouter_assets_error = 0x7f08002b;

    public static int __node_modules_exporouter_assets_file = 0x7f08002c;

    public static int __node_modules_exporouter_assets_forward = 0x7f08002d;

    public static int __node_modules_exporouter_assets_pkg = 0x7f08002e;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_backicon = 0x7f08002f;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_backiconmask = 0x7f080030;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_clearicon = 0x7f080031;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_closeicon = 0x7f080032;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_searchicon = 0x7f080033;

    public static int __node_modules_exporouter_assets_sitemap = 0x7f080034;

    public static int __node_modules_exporouter_assets_unmatched = 0x7f080035;

    public static int assets_brand_xiaoheicon = 0x7f080085;

    public static int assets_brand_xiaohemark = 0x7f080086;

    public static int assets_dayseffects_confetti = 0x7f080087;

    public static int assets_dayseffects_confettidark = 0x7f080088;

    public static int assets_dayseffects_paper = 0x7f080089;

    public static int assets_dayseffects_paperdark = 0x7f08008a;

    public static int assets_dayseffects_softrays = 0x7f08008b;

    public static int assets_dayseffects_softraysdark = 0x7f08008c;

    public static int assets_dayseffects_stardust = 0x7f08008d;

    public static int assets_dayseffects_stardustdark = 0x7f08008e;

    public static int assets_icons_alarm = 0x7f08008f;

    public static int ic_launcher_background = 0x7f080118;

    public static int notification_icon = 0x7f0801b6;

    public static int rn_edit_text_material = 0x7f0801c1;

    public static int splashscreen_logo = 0x7f0801c3;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b004a;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_monochrome = 0x7f100002;

    public static int ic_launcher_round = 0x7f100003;
  }

  public static final class raw {
    private raw() {}

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f120000;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f120001;

    public static int __node_modules_expogooglefonts_manrope_200extralight_manrope_200extralight = 0x7f120002;

    public static int __node_modules_expogooglefonts_manrope_300light_manrope_300light = 0x7f120003;

    public static int __node_modules_expogooglefonts_manrope_400regular_manrope_400regular = 0x7f120004;

    public static int __node_modules_expogooglefonts_manrope_500medium_manrope_500medium = 0x7f120005;

    public static int __node_modules_expogooglefonts_manrope_600semibold_manrope_600semibold = 0x7f120006;

    public static int __node_modules_expogooglefonts_manrope_700bold_manrope_700bold = 0x7f120007;

    public static int __node_modules_expogooglefonts_manrope_800extrabold_manrope_800extrabold = 0x7f120008;

    public static int __node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 0x7f120009;

    public static int assets_brand_aiready = 0x7f12000a;

    public static int assets_fonts_daysshare_amiribold = 0x7f12000b;

    public static int assets_fonts_daysshare_arefruqaabold = 0x7f12000c;

    public static int assets_fonts_daysshare_caveatbold = 0x7f12000d;

    public static int assets_fonts_daysshare_dmserifdisplayregular = 0x7f12000e;

    public static int assets_fonts_daysshare_ibmplexmonobold = 0x7f12000f;

    public static int assets_fonts_daysshare_itimregular = 0x7f120010;

    public static int assets_fonts_daysshare_kalambold = 0x7f120011;

    public static int assets_fonts_daysshare_notoserifthaisemibold = 0x7f120012;

    public static int assets_fonts_daysshare_patrickhandregular = 0x7f120013;

    public static int assets_fonts_daysshare_playfairdisplaybold = 0x7f120014;

    public static int assets_fonts_daysshare_spacemonobold = 0x7f120015;

    public static int keep = 0x7f120017;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f130021;

    public static int expo_splash_screen_resize_mode = 0x7f1300bc;

    public static int expo_system_ui_user_interface_style = 0x7f1300bd;

    public static int react_native_dev_server_ip = 0x7f1301a4;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f14000d;

    public static int Theme_App_SplashScreen = 0x7f14028e;
  }

  public static final class xml {
    private xml() {}

    public static int locales_config = 0x7f160004;
  }
}
