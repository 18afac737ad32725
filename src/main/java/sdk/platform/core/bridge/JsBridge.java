/*
 * Exposes four page calls and static senders for install and photo results; sending goes through
 * the most recently constructed bridge, so one must exist first.
 */
package sdk.platform.core.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import sdk.core.common.constants.AppConstants;
import sdk.platform.core.util.InstallDataManager;
import sdk.platform.core.util.NotchScreenUtil;
import sdk.platform.core.util.PhotoPicker;

/**
 * The page's way to the Java side, attached to the WebView as "JsBridge". Page calls arrive on the
 * bridge's own thread and run on the UI thread; each result reaches the page as a call of the JS
 * function named after it, with one JSON argument.
 */
public class JsBridge {
    /**
     * Replaced by every constructor, so a newer bridge takes over as the WebView that results are
     * sent to.
     */
    private static JsBridge current;
    private final Activity activity;
    private final WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        current = this;
    }

    @JavascriptInterface
    public void requestInstallData() {
        activity.runOnUiThread(() -> InstallDataManager.getInstance().requestInstallData());
    }

    @JavascriptInterface
    public void takePhoto(int maxDimension, int maxSizeKb) {
        activity.runOnUiThread(() -> PhotoPicker.getInstance().takePhoto(activity, maxDimension, maxSizeKb));
    }

    /**
     * In the tests, maxDimension 0 leaves the pixel size alone, and only maxSizeKb then shrinks
     * the file.
     */
    @JavascriptInterface
    public void pickPhoto(int maxDimension, int maxSizeKb) {
        activity.runOnUiThread(() -> PhotoPicker.getInstance().pickPhoto(activity, maxDimension, maxSizeKb));
    }

    @JavascriptInterface
    public void getNotchScreenHeight() {
        activity.runOnUiThread(() -> {
            JSONObject object = new JSONObject();
            object.put(AppConstants.notchScreenHeight, NotchScreenUtil.getNotchScreenHeight(activity, activity));
            send("onNotchScreenHeight", object.toJSONString());
        });
    }

    /**
     * json goes into the call unquoted, so it must be JSON text: {"channel":"c1"} gives
     * onInstallResult({"channel":"c1"}).
     */
    public static void sendInstallResult(String json) {
        send("onInstallResult", json);
    }

    public static void sendPhotoResult(String path, int width, int height) {
        JSONObject object = new JSONObject();
        object.put("path", path);
        object.put("width", width);
        object.put("height", height);
        // WriteMapNullValue keeps "path":null when there is no file, so the page still sees the
        // key.
        send("onPhotoResult", JSON.toJSONString(object, SerializerFeature.WriteMapNullValue));
    }

    private static void send(String function, String json) {
        // Read once so the posted task uses this bridge even if a new one is built meanwhile;
        // evaluateJavascript runs on the UI thread and its return value is dropped.
        JsBridge bridge = current;
        bridge.activity.runOnUiThread(() -> bridge.webView.evaluateJavascript(function + "(" + json + ")", null));
    }
}
