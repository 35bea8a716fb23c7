/*
 * Compile-time build constants for a release build with debugging off, plus its package identifier
 * and numeric and display versions.
 */
package unnamed;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.belvilor.android.squaredance";
    public static final int VERSION_CODE = 665;
    public static final String VERSION_NAME = "3.8.1";
}
