package hlds.tst.hl365;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "HL365.Face";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.24";
  // Fields from build type: release
  public static final String buildType = "release";
  public static final String Sub = "HLDSJ";
}
