package app.listeners;

import ro.evlelor.activities.ActSplashScreenActivity;

/**
 * What ReloadRunnableA reloads: the splash screen whose billing callback came after the download
 * had already started.
 */
public final class ReloadCallbackA {
    public final ActSplashScreenActivity owner;

    public ReloadCallbackA(ActSplashScreenActivity owner) {
        this.owner = owner;
    }

    public ReloadCallbackA getParent() {
        return this;
    }
}
