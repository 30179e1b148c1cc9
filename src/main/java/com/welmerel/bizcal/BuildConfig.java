package com.welmerel.bizcal;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "2.37.9 Huawei";
  public static final String APPLICATION_ID = "com.welmerel.bizcal.huawei";
  public static final String FLURRY_ANALYTICS_API_KEY = "YOUR_FLURRY_API_KEY";
  public static final String AUTH_DROPBOX_CLIENT_ID = "YOUR_DROPBOX_CLIENT_ID";
  public static final String AUTH_DROPBOX_REDIRECT_SCHEME = "db-YOUR_DROPBOX_CLIENT_ID";
  public static final String AUTH_DROPBOX_SECRET = "YOUR_DROPBOX_SECRET";
  public static final String AUTH_MICROSOFT_CLIENT_ID = "YOUR_MICROSOFT_CLIENT_ID";
  public static final String AUTH_MICROSOFT_REDIRECT_SCHEME = "msalYOUR_MICROSOFT_CLIENT_ID";
  public static final String AUTH_MICROSOFT_SECRET = "YOUR_MICROSOFT_SECRET";
  public static final String AUTH_GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
  public static final String AUTH_GOOGLE_REDIRECT_SCHEME = "com.googleusercontent.apps.YOUR_GOOGLE_CLIENT_ID";
  public static final boolean BC2_ATTACHMENTS = Boolean.parseBoolean("true");
  public static final boolean BC2_MICROSOFT_SYNC = Boolean.parseBoolean("false");
  public static final boolean BC2_GOOGLE_SYNC = Boolean.parseBoolean("false");
  public static final int DATABASE_VERSION_CODE = 237901;
  public static final int CHANGELOG_VERSION = 2370;
  public static final String BC2_ACCOUNT_TYPE = "com.welmerel.bizcal.huawei";
  public static final String BC2_TASKS_PROVIDER_AUTHORITY = "com.welmerel.bizcal.huawei.provider";
  public static final String BC2_CUSTOM_LISTENER_PROVIDER_AUTHORITY = "com.welmerel.bizcal.huawei.custom.listener.provider";
}
