package app.config;

/**
 * Build-time configuration values.
 */
public final class AppConfig {

    /**
     * When false, this flag disables debug-only behaviour, matching the release build type
     * declared below.
     */
    public static final boolean DEBUG = false;

    /** Application package name. */
    public static final String TOOLS_PACKAGE = "com.example.tools48";

    /** Build type. */
    public static final String BUILD_TYPE = "release";

    /** Version code. */
    public static final int VERSION_CODE = 2;

    /** Version name. */
    public static final String VERSION_NAME = "1.1";

    /** Market app package. */
    public static final String MARKET_PACKAGE = "com.lion.market";

    /** Market space app package. */
    public static final String MARKET_SPACE_PACKAGE = "com.lion.market.space_ap";
}
