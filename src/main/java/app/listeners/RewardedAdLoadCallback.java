package app.listeners;

import app.dbinit.Globals;
import ro.evlelor.activities.ActSearch;

/**
 * Rewarded video listener of the search screen: an earned reward unlocks the lesson whose ads
 * button was pressed for a while, and a closed ad makes way for the next one.
 */
public final class RewardedAdLoadCallback implements d.b.b.a.a.u.c {
    public final ActSearch activity;

    public RewardedAdLoadCallback(ActSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded() {
        Globals globals = Globals.log.getInstance();
        if (globals != null) {
            globals.setLastRewardedVideo(activity.getLessonId());
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        activity.loadRewardedAd();
    }
}
