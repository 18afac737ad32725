/*
 * Names the string keys for web view settings, such as the URL, orientation, safe area and tool
 * hiding, as public static fields with no logic.
 */
package sdk.core.common.constants;

public class WebViewKeys {


    public static String jsMethod = "js_method";

    public static String url = "url";
    public static String safeArea = "safe_area";
    public static String showOrientation = "show_orientation";
    public static String orientation = "orientation";
    public static String hideTool = "hide_tool";

    public static String webViewConfig = "WEB_VIEW_CONFIG";


}
