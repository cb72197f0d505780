package cn.ralsabex;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "cn.ralsabex";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 159;

  public static final String VERSION_NAME = "1.5.9";

  public static final String UTSVersion = "42324236434230";

  public static final String OAK = "YOUR_APP_KEY";
}
