/*
 * Shows or hides the buy-code ConstraintLayout on the screen reached through the owner's
 * BuyCodeCallback. Each run looks the layout up again through findCachedViewById and sets its
 * visibility according to the mode.
 */
package app.listeners;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import app.resources2.IdRes;

// mode 0 shows the buy-code layout, mode 1 hides it
public final class BuyCodeVisibilityTask implements Runnable {
    public final int mode;
    /**
     * Cast to BuyCodeCallback in run, so any other object passed here fails there with a
     * ClassCastException.
     */
    public final Object owner;

    @Override
    public final void run() {
        int n = this.mode;
        if (n != 0) {
            if (n != 1) {
                // Any mode other than 0 or 1 ends the run with a NullPointerException, because
                // throw null throws one.
                throw null;
            }
            ConstraintLayout constraintLayout = (ConstraintLayout)((BuyCodeCallback)this.owner).outer.findCachedViewById(IdRes.lyBuyCode);
            // GONE, so the layout also frees its space.
            constraintLayout.setVisibility(View.GONE);
            return;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout)((BuyCodeCallback)this.owner).outer.findCachedViewById(IdRes.lyBuyCode);
        constraintLayout.setVisibility(View.VISIBLE);
    }

    public BuyCodeVisibilityTask(int n, Object object) {
        this.mode = n;
        this.owner = object;
    }
}
