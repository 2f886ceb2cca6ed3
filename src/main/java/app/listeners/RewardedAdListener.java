package app.listeners;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Rewarded video listener of the lesson screens. The ads stand-in never loads an ad, so it is never
 * called back.
 */
public final class RewardedAdListener implements d.b.b.a.a.u.c {
    public final AppCompatActivity activity;

    public RewardedAdListener(AppCompatActivity activity) {
        this.activity = activity;
    }
}
