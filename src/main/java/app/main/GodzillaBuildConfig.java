/*
 * Compile-time constants for a release, i18n-flavor build of this module, with debugging off and a
 * fixed application id and version.
 */
package app.main;

public final class GodzillaBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.godzilla.impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.9.0-alpha59";
}
