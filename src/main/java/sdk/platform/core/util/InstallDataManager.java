/*
 * Keeps a single channel/data pair of install attribution and delivers it to the JS layer as a
 * JSON object through JsBridge. init must run first: it stores the Activity that the cache methods
 * use for SharedPreferences, starts LifecycleHub and dispatches the launch intent, while
 * onNewIntent and handleIntent forward later intents to the same listener. requestInstallData
 * reads the cache and sends the cached pair when data is present, otherwise it asks LifecycleHub
 * with a callback that receives this instance. saveCache writes the pair under the same preference
 * file and keys that loadCache reads.
 */
package sdk.platform.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import sdk.platform.core.bridge.JsBridge;
import sdk.core.common.constants.AppConstants;
import sdk.tracking.core.LifecycleHub;
import sdk.tracking.core.callback.Listener;

public class InstallDataManager {
    public final static String TAG = "WINWNNWIWNW";
    /**
     * Both values start empty, so sendInstallData before any loadCache sends two empty strings.
     */
    String channel = "";
    String installData = "";

    private static final InstallDataManager INSTANCE = new InstallDataManager();
    private Activity activity;
    private Listener lifecycleListener;

    public static InstallDataManager getInstance() {
        return INSTANCE;
    }


    private InstallDataManager() {
        // Created once and kept on the singleton, so every intent dispatch reuses the same
        // listener until releaseListener clears it.
        lifecycleListener = new InstallListener(this);
    }

    public void sendInstallData() {
        JSONObject object = new JSONObject();
        object.put(AppConstants.channel, channel);
        object.put(AppConstants.data, installData);
        JsBridge.sendInstallResult(object.toJSONString());
    }

    public void loadCache() {
        // activity is set only by init; calling this before init fails with a
        // NullPointerException.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConstants.openInstallSp, Context.MODE_PRIVATE);
        this.channel = sharedPreferences.getString(AppConstants.channel, "");
        this.installData = sharedPreferences.getString(AppConstants.data, "");
        Log.d(TAG, "getInstallCache : installData = "+installData );
    }

    public void onNewIntent(Intent intent) {
        LifecycleHub.dispatchIntent(intent, lifecycleListener);
    }

    /**
     * The hub is enabled and initialized before the launch intent is dispatched, so the intent
     * that started the Activity is handled as well as those passed to onNewIntent.
     */
    public void init(Activity activity) {
        this.activity = activity;
        LifecycleHub.setEnabled(true);
        LifecycleHub.init(this.activity);
        //激活调用的处理
        handleIntent(activity.getIntent());
    }

    public void releaseListener(){
        // Later handleIntent and onNewIntent calls then pass null as the listener to LifecycleHub.
        lifecycleListener = null;
    }

    public void handleIntent(Intent intent){
        LifecycleHub.dispatchIntent(intent, lifecycleListener);
    }

    public void requestInstallData() {
        //先读取缓存
        loadCache();
        // Only installData decides a cache hit: a saved channel with empty data still goes to
        // LifecycleHub.
        if (installData.length() > 0){
            //如果有缓存发送给JS层
            sendInstallData();
            return;
        }
        LifecycleHub.requestInstallData(new InstallRequestCallback(this));
    }

    public void saveCache(String channel, String installData) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConstants.openInstallSp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConstants.channel, channel);
        editor.putString(AppConstants.data, installData);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following loadCache in the same process already sees the new pair.
        editor.apply();
    }
}
