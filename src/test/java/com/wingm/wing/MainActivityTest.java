/*
 * Checks that the app's launch intent, given a url extra, opens MainActivity with a
 * JavaScript-enabled WebView that carries a JsBridge and loads that url.
 */
package com.wingm.wing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.common.constants.WebViewKeys;
import sdk.platform.core.bridge.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsThePageWithTheBridge() {
        // Resolved from the manifest's launcher entry, so the class-name check below fails if
        // another activity becomes the launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.wingm.wing")
                .putExtra(WebViewKeys.url, "https://localhost/index.html");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The WebView is the only view setContentView put in the content frame, hence child 0.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("JsBridge") instanceof JsBridge);
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
