package si.talrelio.hello;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "si.talrelio.hello";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "1.73.0";
  public static final String API_BASE_URL = System.getProperty("hello.apiBaseUrl", "https://app.example/api/");
}
