package app.listeners;

import androidx.appcompat.app.AppCompatActivity;

import app.dbinit.Globals;
import ro.evlelor.activities.ActLessonView;
import ro.evlelor.activities.ActSelectLesson;

/**
 * Rewarded video listener of the lesson screens: an earned reward unlocks the lesson whose ads
 * button was pressed for a while, and a closed ad makes way for the next one.
 */
public final class RewardedAdListener implements d.b.b.a.a.u.c {
    public final AppCompatActivity activity;

    public RewardedAdListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded() {
        Globals globals = Globals.log.getInstance();
        if (globals != null) {
            globals.setLastRewardedVideo(activity instanceof ActLessonView
                    ? ((ActLessonView) activity).getCurrentCategoryId()
                    : ((ActSelectLesson) activity).getLessonId());
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (activity instanceof ActLessonView) {
            ActLessonView.refreshRewardedAd((ActLessonView) activity);
        } else {
            ((ActSelectLesson) activity).loadRewardedVideoAd();
        }
    }
}
