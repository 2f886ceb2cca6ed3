package app.listeners;

import ro.evlelor.activities.ActSplashScreenActivity;

/**
 * Reloads the splash screen whose billing callback came after the download had already started.
 */
public final class SplashReloadRunnable implements Runnable {

	public final ActSplashScreenActivity owner;

	public SplashReloadRunnable(ActSplashScreenActivity owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.reload();
	}
}
