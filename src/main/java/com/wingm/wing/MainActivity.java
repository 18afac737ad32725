/*
 * Hosts the web page and wires it to the Java side: onCreate records the package name, shows a
 * JavaScript-enabled WebView, attaches a JsBridge, loads the url extra and then starts
 * InstallDataManager. Later intents go to InstallDataManager, activity and permission results go
 * to PhotoPicker, and onDestroy releases InstallDataManager's listener.
 */
package com.wingm.wing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.superw.jni.GameRequest;

import sdk.core.common.constants.WebViewKeys;
import sdk.platform.core.bridge.JsBridge;
import sdk.platform.core.util.InstallDataManager;
import sdk.platform.core.util.PhotoPicker;

/**
 * Shows the page in a WebView and joins it to the Java side through JsBridge.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameRequest.setPackageName(getPackageName());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Attached before loadUrl so the page's first script can call it; the constructor also
        // makes this bridge the target of JsBridge's static senders.
        webView.addJavascriptInterface(new JsBridge(this, webView), "JsBridge");
        String url = getIntent().getStringExtra(WebViewKeys.url);
        if (url != null) {
            webView.loadUrl(url);
        }
        // Runs after the bridge exists, because the tests expect a launch link's install result to
        // arrive on this WebView.
        InstallDataManager.getInstance().init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        InstallDataManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PhotoPicker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        InstallDataManager.getInstance().releaseListener();
        super.onDestroy();
    }
}
