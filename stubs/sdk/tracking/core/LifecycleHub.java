/*
 * Stand-in for the install-attribution service's SDK, which no registry serves: only what this
 * app calls, written from its callers. It reads links from intents on this device instead of
 * asking the service: the first link it is handed counts as the one the app was installed from.
 */
package sdk.tracking.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import sdk.tracking.core.callback.Listener;

public class LifecycleHub {
    private static boolean enabled;
    private static Uri installLink;

    public static void setEnabled(boolean enabled) {
        LifecycleHub.enabled = enabled;
    }

    public static void init(Context context) {
        // Nothing to set up: this stand-in reads only the intents it is handed.
    }

    /**
     * Hands the intent's link to the listener: channel is its "channel" query parameter, data its
     * other query parameters as a JSON object. A null listener, or an intent without a link, gets
     * nothing.
     */
    public static void dispatchIntent(Intent intent, Listener listener) {
        Uri link = intent.getData();
        if (!enabled || link == null) {
            return;
        }
        if (installLink == null) {
            installLink = link;
        }
        if (listener != null) {
            answer(link, listener);
        }
    }

    /**
     * Answers with the install link's channel and data, or empty strings when there is none.
     */
    public static void requestInstallData(Listener listener) {
        if (installLink == null) {
            listener.onData("", "");
        } else {
            answer(installLink, listener);
        }
    }

    private static void answer(Uri link, Listener listener) {
        JSONObject data = new JSONObject();
        for (String name : link.getQueryParameterNames()) {
            if (!"channel".equals(name)) {
                data.put(name, link.getQueryParameter(name));
            }
        }
        String channel = link.getQueryParameter("channel");
        listener.onData(channel == null ? "" : channel, data.toJSONString());
    }
}
