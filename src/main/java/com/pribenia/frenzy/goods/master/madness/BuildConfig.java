package com.pribenia.frenzy.goods.master.madness;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pribenia.frenzy.goods.master.madness";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10032;
  public static final String VERSION_NAME = "1.00.32";
}
