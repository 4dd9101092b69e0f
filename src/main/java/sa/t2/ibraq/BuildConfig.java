package sa.t2.ibraq;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sa.t2.ibraq";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 91;
  public static final String VERSION_NAME = "2.5";
  public static final String MATRIX_HOME_SERVER_URL = "https://homeserver.example";
  public static final String MATRIX_MEDIA_SERVER_URL = "https://media.example";
  public static final String MATRIX_PUSH_MANAGER_URL = "https://push.example/_matrix/push/v1/notify";
  public static final String STUN_SERVER_URL= "turn.gallarel.org";
  public static final String API_SERVER_URL = "https://homeserver.example";
}
