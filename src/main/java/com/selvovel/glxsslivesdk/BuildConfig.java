package com.selvovel.glxsslivesdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.selvovel.glxsslivesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publicStream1";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "publicStream2_1.4.1";
  public static final boolean RemoteStream = true;
  public static final String STREAMTYPE = "PUBLIC_STREAM";
}
