package app.listeners;

import ro.evlelor.activities.ActSearch;

/**
 * Rewarded video listener of the search screen. The ads stand-in never loads an ad, so it is never
 * called back.
 */
public final class RewardedAdLoadCallback implements d.b.b.a.a.u.c {
    public final ActSearch activity;

    public RewardedAdLoadCallback(ActSearch activity) {
        this.activity = activity;
    }
}
