package app.listeners;

import ro.evlelor.activities.ActSplashScreenActivity;

/**
 * What ReloadRunnableB reloads: the splash screen whose billing callback came after the download
 * had already started.
 */
public final class ReloadCallbackB {
    public final ActSplashScreenActivity owner;

    public ReloadCallbackB(ActSplashScreenActivity owner) {
        this.owner = owner;
    }

    public ReloadCallbackB getParent() {
        return this;
    }
}
