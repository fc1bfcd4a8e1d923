package expo.modules.xiaohereminders;

public final class R {
  private R() {}

  public static final class color {
    public static int xiaohe_accent = 2131100625;
    public static int xiaohe_accent_soft = 2131100626;
    public static int xiaohe_canvas = 2131100627;
    public static int xiaohe_ink = 2131100628;
    public static int xiaohe_muted = 2131100629;
    public static int xiaohe_on_accent = 2131100630;

    private color() {}
  }
}
