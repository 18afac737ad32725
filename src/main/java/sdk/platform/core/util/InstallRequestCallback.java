package sdk.platform.core.util;

/**
 * Install data: caches the service's answer, so the next request is answered from the cache, then
 * sends it to the page as a wake-up does.
 */
class InstallRequestCallback extends InstallListener {

    InstallRequestCallback(InstallDataManager manager) {
        super(manager);
    }

    @Override
    public void onData(String channel, String data) {
        manager.saveCache(channel, data);
        super.onData(channel, data);
    }
}
