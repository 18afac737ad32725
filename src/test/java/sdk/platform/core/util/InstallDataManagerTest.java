/*
 * Tests the install data the page gets: each test opens MainActivity with an ACTION_VIEW link,
 * then reads the last script evaluated in its WebView and parses the argument of onInstallResult.
 * They cover the first answer and its caching in shared preferences, answers from that cache, a
 * cache holding only a channel, and wake-up links until onDestroy.
 */
package sdk.platform.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wingm.wing.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.core.common.constants.AppConstants;
import sdk.platform.core.bridge.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class InstallDataManagerTest {
    // Every test opens the app with this link first, so it is the one the app was installed from.
    private static final String INSTALL_LINK = "com.wingm.wing://open?channel=c1&k=v";

    /**
     * setup runs create, start and resume, so onCreate's InstallDataManager.init has already seen
     * the link when this returns.
     */
    private static ActivityController<MainActivity> open(String link) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    private static WebView webView(MainActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 16 is the length of "onInstallResult(": onInstallResult({"channel":"c1"}) keeps
     * {"channel":"c1"} once the prefix and the closing parenthesis are cut.
     */
    private static JSONObject installResult(WebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertEquals("onInstallResult(", js.substring(0, 16));
        return JSON.parseObject(js.substring(16, js.length() - 1));
    }

    private static SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.openInstallSp, Context.MODE_PRIVATE);
    }

    /**
     * Called on the test's main thread, so the bridge's runOnUiThread tasks run at once and the
     * answer is the last script when this reads it.
     */
    private static JSONObject requestInstallData() {
        MainActivity activity = open(INSTALL_LINK).get();
        WebView webView = webView(activity);
        ((JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge")).requestInstallData();
        return installResult(webView);
    }

    @Test
    public void pageGetsTheInstallLinksDataAndItIsCached() {
        JSONObject result = requestInstallData();

        // The link's channel parameter becomes the channel, and its other parameter k=v becomes
        // the data {"k":"v"}.
        assertEquals("c1", result.getString("channel"));
        assertEquals("{\"k\":\"v\"}", result.getString("data"));
        assertEquals("c1", cache().getString(AppConstants.channel, null));
        assertEquals("{\"k\":\"v\"}", cache().getString(AppConstants.data, null));
    }

    @Test
    public void cachedDataAnswersWithoutAskingTheService() {
        // Both keys are present, so the answer must come from them and not from INSTALL_LINK's c1.
        cache().edit().putString(AppConstants.channel, "cached").putString(AppConstants.data, "{}").commit();

        JSONObject result = requestInstallData();

        assertEquals("cached", result.getString("channel"));
        assertEquals("{}", result.getString("data"));
    }

    @Test
    public void cachedChannelAloneAsksTheServiceAgain() {
        // Only the channel is cached: that does not count as a cache, and the answer is c1 again.
        cache().edit().putString(AppConstants.channel, "cached").commit();

        assertEquals("c1", requestInstallData().getString("channel"));
    }

    @Test
    public void wakeUpLinksReachThePageUntilTheListenerIsReleased() {
        ActivityController<MainActivity> controller = open(INSTALL_LINK);
        WebView webView = webView(controller.get());
        assertEquals("c1", installResult(webView).getString("channel"));

        // Goes to onNewIntent of the live activity, which passes the link on as a wake-up.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.wingm.wing://open?channel=c2&a=1&b=2")));
        JSONObject result = installResult(webView);
        assertEquals("c2", result.getString("channel"));
        // Compared as parsed objects so the order of keys in the data string does not matter.
        assertEquals(JSON.parseObject("{\"a\":\"1\",\"b\":\"2\"}"), JSON.parseObject(result.getString("data")));

        // onDestroy releases the listener: a later start with a link sends nothing.
        controller.pause().stop().destroy();
        assertNull(shadowOf(webView(open("com.wingm.wing://open?channel=c3").get())).getLastEvaluatedJavascript());
    }
}
