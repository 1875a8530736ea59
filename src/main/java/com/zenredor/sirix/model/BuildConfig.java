package com.zenredor.sirix.model;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean AUTOTEST = false;
  public static final boolean SNAPSHOT = false;
  public static final boolean PRODUCTION = true;
  public static final boolean CONNECTION_TEST = false;
  public static final String APPLICATION_ID = "com.zenredor.sirix.model";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "1.14.40.00000";
  public static final String DEV_BUILD_ID = "";
  public static final String MIXPANEL_QA_KEY = "YOUR_MIXPANEL_QA_KEY";
  public static final String SERVER_PROJECT_ID = new Object() {
    int t;public String toString() { byte[] buf = new byte[13];t = 2059503820;buf[0] = (byte) (t >>> 11);t = -430546626;buf[1] = (byte) (t >>> 9);t = 909480971;buf[2] = (byte) (t >>> 24);t = 885866506;buf[3] = (byte) (t >>> 24);t = 1888111782;buf[4] = (byte) (t >>> 6);t = 1727567470;buf[5] = (byte) (t >>> 1);t = -90374365;buf[6] = (byte) (t >>> 15);t = 1641246022;buf[7] = (byte) (t >>> 12);t = -237435796;buf[8] = (byte) (t >>> 1);t = -940159475;buf[9] = (byte) (t >>> 6);t = -969905103;buf[10] = (byte) (t >>> 9);t = -855208545;buf[11] = (byte) (t >>> 13);t = 776574938;buf[12] = (byte) (t >>> 11); return new String(buf);}
  }.toString();
}
