package com.pelmenia.zipperlock;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tppm.purple.diamond.flower.zipper.lock.pattern";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "purpleDiamondFlowerZipperLockPattern";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.4";
}
