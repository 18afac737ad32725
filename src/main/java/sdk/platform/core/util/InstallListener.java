package sdk.platform.core.util;

import sdk.tracking.core.callback.Listener;

/**
 * Wake-up: hands the channel and data of a link that opened the app to the page.
 */
class InstallListener implements Listener {
    final InstallDataManager manager;

    InstallListener(InstallDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onData(String channel, String data) {
        manager.channel = channel;
        manager.installData = data;
        manager.sendInstallData();
    }
}
