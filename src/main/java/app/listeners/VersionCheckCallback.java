package app.listeners;

import ro.evlelor.activities.ActUpdateVersion;

/**
 * The screen whose version check just ended, for UpdateVersionRunnable.
 */
public final class VersionCheckCallback {
    private final ActUpdateVersion host;

    public VersionCheckCallback(ActUpdateVersion host) {
        this.host = host;
    }

    public ActUpdateVersion getHost() {
        return host;
    }
}
