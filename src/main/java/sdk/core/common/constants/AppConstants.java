/*
 * Gathers string keys, names, format patterns and a few small integers as public static fields
 * that are read by name. The fields carry no logic and are not final, so assigning one changes the
 * value every later reader sees.
 */
package sdk.core.common.constants;

public class AppConstants {

    /**
     * Several keys differ only in case, such as channelId "CHANNEL_ID" against channelIdKey
     * "channel_id", so the two are not interchangeable.
     */
    public static String qiyuAppKey = "QIYU_APP_KEY";
    public static String stack = "stack";
    public static String mediaDrmId = "media_drm_id";

    public static String channel = "channel";

    /**
     * Takes one String.format argument: the package name "com.example.app" gives
     * "data/data/com.example.app/files".
     */
    public static String filesDirPattern = "data/data/%s/files";

    public static String crashSightId = "CRASH_SIGHT_ID";

    /**
     * Interface names as network interface listings report them; tun0 below sits alongside it.
     */
    public static String ppp0InterfaceName = "ppp0";

    public static String errMsg = "err_msg";

    public static String gpsId = "gps_id";
    public static String gameV1 = "gamev1";

    public static String channelId = "CHANNEL_ID";

    public static String installReferrer = "install_referrer";

    public static String extraInfo = "extra_info";

    public static String category = "category";
    /**
     * Holds the same text as dataKey, so either field produces the same lookup.
     */
    public static String data = "data";

    public static String gameV = "gamev";

    public static String adjustId = "adjust_id";
    public static String openInstallSp = "open_install_sp";

    public static String code = "code";
    public static String image = "image";
    public static String devMode = "dev_mode";
    public static String devModeKey = "DEV_MODE";
    public static String oaid = "oaid";

    /**
     * Same single %s substitution as filesDirPattern, with an extra "0" segment: "com.example.app"
     * gives "data/data/0/com.example.app/files".
     */
    public static String rootFilesDirPattern = "data/data/0/%s/files";

    public static String androidId = "android_id";
    public static String gameK2 = "gamek2";
    /**
     * Stored as text, so it must be parsed before any numeric use.
     */
    public static String defaultTimeout = "10000";

    public static String tun0InterfaceName = "tun0";
    public static String cmnetApn = "cmnet";

    /**
     * Standard Java system property names for the HTTP proxy, readable through System.getProperty.
     */
    public static String httpProxyPort = "http.proxyPort";

    public static String gpSp = "gp_sp";
    public static String packageName = "package_name";


    public static String gameV2 = "gamev2";

    public static String httpProxyHost = "http.proxyHost";
    /**
     * Plain int values, unlike the string keys around them.
     */
    public static int valueOne = 1;
    public static String tempSuffix = "_temp";

    public static String channelIdKey = "channel_id";


    public static String osVersion = "os_version";
    public static String notchScreenHeight = "notch_screen_height";
    public static String androidPlatform = "Android";

    public static String supportGoogleService = "support_google_service";
    public static String gameK = "gamek";

    public static String idGroupSp = "id_group_sp";
    public static String imei = "imei";
    public static String gameK1 = "gamek1";

    public static String packageNameKey = "PACKAGE_NAME";
    public static String versionCode = "version_code";

    public static String dataKey = "data";

    public static String userId = "user_id";
    public static int intTwo = 2;

    public static int intThree = 3;
    public static String netType = "net_type";

    public static String errType = "err_type";

    public static String versionName = "version_name";

    public static String systemLanguage = "system_language";

    public static String init = "init";
}
