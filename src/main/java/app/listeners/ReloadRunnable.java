/*
 * Updates the parent task's activity status first, then reloads that activity.
 */
package app.listeners;

import ro.evlelor.activities.ActUpgrade;

public final class ReloadRunnable implements Runnable {
  
  public final ReloadTask parent;

  @Override
  public final void run() {
    ActUpgrade.updateStatus(parent.activity);
    parent.activity.reload();
  }

    public ReloadRunnable(ReloadTask parent) {
        this.parent = parent;
  }
}
