package app.listeners;

import ro.evlelor.activities.ActSplashScreenActivity;

/**
 * What ReloadRunnableC reloads: the splash screen whose billing callback came after the download
 * had already started.
 */
public final class ReloadCallbackC {
    public final ActSplashScreenActivity owner;

    public ReloadCallbackC(ActSplashScreenActivity owner) {
        this.owner = owner;
    }

    public ReloadCallbackC getParent() {
        return this;
    }
}
