/*
 * Stand-in for the install-attribution service's SDK, which no registry serves: only what this
 * app calls, written from its callers.
 */
package sdk.tracking.core.callback;

/**
 * Receives a channel and its data, from a wake-up link or from an install-data request.
 */
public interface Listener {
    void onData(String channel, String data);
}
