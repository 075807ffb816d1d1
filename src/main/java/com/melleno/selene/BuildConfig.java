package com.melleno.selene;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brileto.ciqmobile.byod.hermes";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cpikIkbOffTeleIms";
  public static final int VERSION_CODE = 1912618520;
  public static final String VERSION_NAME = "10.3.0_HERMES_CPIK-CPIK";
  // Fields from build type: release
  public static final String BUILD_ARCH = "armeabi-v7a";
  public static final int MIN_SDK_VERSION = 21;
  // Fields from product flavor: cpikIkbOffTeleIms
  public static final String FLAVOR_keystorebackup = "ikbOff";
  public static final String FLAVOR_navigation = "cpik";
  public static final String FLAVOR_telematics = "teleIms";
}
