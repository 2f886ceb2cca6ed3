/*
 * Robolectric tests of the upgrade screen against PlayStore, whose answers each test scripts with
 * pay, pendNext and reset, and against ShadowNative.setUnlocked. setUp seeds the lessons, opens
 * the lesson list so Globals exist, then opens ActUpgrade and waits until the store's price has
 * replaced the buy button's default label. Results are read from the screen's views, from the
 * dialogs shown, and from the free column of lesson 11, which is 0 while locked and 2 once
 * upgraded.
 */
package com.talrelin.quickmath.advanced;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dbinit.Globals;
import app.resources2.IdRes;
import app.resources2.StringRes;
import d.a.a.a.PlayStore;
import ro.evlelor.activities.ActUpgrade;
import standin.ShadowNative;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The one sku the tests buy; restore expects it back from getPurchases followed by a bar.
     */
    static final String SKU = "com.talrelin.quickmathadv.full";
    private AppFixture fixture;
    private ActUpgrade upgrade;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
        AppFixture.seed(AppFixture.LESSONS);
        // the upgrade screen is opened from the lesson list's menu
        Robolectric.buildActivity(ActSelectLesson.class).setup();
        upgrade = Robolectric.buildActivity(ActUpgrade.class).setup().get();
        // The label becomes PlayStore.PRICE, 9,99 RON, so every test starts after the price query
        // has answered.
        AppFixture.waitFor(() -> !((Button) upgrade.findViewById(IdRes.btnBuyCode)).getText().toString().equals(upgrade.getString(R.string.btn_goto_buy)));
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string, not null, before any dialog exists, so waitFor conditions can
        // call equals on it.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** How many of the dialogs shown so far say message, after the screen's work has settled. */
    private static int shown(String message) throws Exception {
        // Half a second of wall time lets background work show its dialogs; counting every shown
        // dialog catches one shown twice, which the latest dialog alone would hide.
        long settled = System.currentTimeMillis() + 500;
        AppFixture.waitFor(() -> System.currentTimeMillis() > settled);
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())) ? 1 : 0;
        }
        return count;
    }

    private static int free(long id) {
        // The tests read 0 for the locked lesson 11, 2 after an upgrade, and 1 for lesson 10,
        // which upgrades leave alone.
        return LessonScreenTest.column("SELECT free FROM category WHERE id = " + id);
    }

    @Test
    public void buyingWithoutPayingEndsCanceledAndStaysLocked() throws Exception {
        assertEquals(PlayStore.PRICE, ((Button) upgrade.findViewById(IdRes.btnBuyCode)).getText().toString());
        upgrade.findViewById(IdRes.btnBuyCode).performClick();
        assertEquals(View.VISIBLE, upgrade.findViewById(IdRes.pbUpgrade).getVisibility());
        // No pay call was made, so launchPurchase answers USER_CANCELED; the progress bar is
        // expected to hide and lesson 11 to stay at 0.
        AppFixture.waitFor(() -> upgrade.findViewById(IdRes.pbUpgrade).getVisibility() == View.GONE);
        assertEquals(0, free(11));
        assertEquals(upgrade.getString(StringRes.txt_upgrade_locked), ((TextView) upgrade.findViewById(IdRes.txtUpgradeStatus)).getText().toString());
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedCheckedAndUpgradesTheApp() throws Exception {
        // The store and the native licence check refuse here; the test pays and unlocks itself.
        PlayStore.pay(SKU);
        ShadowNative.setUnlocked(true);
        upgrade.findViewById(IdRes.btnBuyCode).performClick();
        AppFixture.waitFor(() -> upgrade.findViewById(IdRes.btnBuyCode).getVisibility() == View.GONE);
        assertEquals(2, free(11));
        assertEquals(upgrade.getString(StringRes.txt_upgrade_premium), ((TextView) upgrade.findViewById(IdRes.txtUpgradeStatus)).getText().toString());
        assertEquals(View.GONE, upgrade.findViewById(IdRes.lyBuyCode).getVisibility());
        assertEquals(1, shown("All lessons of QuickMath are now unlocked."));
        // opened again while premium, the screen offers neither buying nor restoring
        ActUpgrade again = Robolectric.buildActivity(ActUpgrade.class).setup().get();
        assertEquals(View.GONE, again.findViewById(IdRes.btnBuyCode).getVisibility());
        assertEquals(View.GONE, again.findViewById(IdRes.btnRestore).getVisibility());
    }

    @Test
    public void anOwnedItemOrAPendingPurchaseGetsItsDialogAndEndsTheProgress() throws Exception {
        PlayStore.pay(SKU);
        // This direct launch records a purchase of SKU, so the button's own launch gets
        // ITEM_ALREADY_OWNED, 7; the dialog joins the error text with the code's name and
        // description.
        PlayStore.launchPurchase(SKU, new ArrayList<>());
        upgrade.findViewById(IdRes.btnBuyCode).performClick();
        AppFixture.waitFor(() -> upgrade.findViewById(IdRes.pbUpgrade).getVisibility() == View.GONE);
        assertEquals(upgrade.getString(StringRes.dialog_content_billing_purchase_error)
                + "\n\nITEM_ALREADY_OWNED - Failure to purchase since item is already owned", message());

        PlayStore.reset();
        // reset forgets the earlier purchase and payment, and pendNext makes the next launch
        // answer OK with a PENDING purchase, which gets the pending dialog.
        PlayStore.pendNext();
        upgrade.findViewById(IdRes.btnBuyCode).performClick();
        AppFixture.waitFor(() -> upgrade.findViewById(IdRes.pbUpgrade).getVisibility() == View.GONE);
        assertEquals(upgrade.getString(StringRes.dialog_content_billing_pending), message());
    }

    @Test
    public void restoreFindsNothingOrTheEarlierPurchase() throws Exception {
        // With nothing bought, the store has no purchases or history, so restore is expected to
        // report nothing to restore.
        upgrade.findViewById(IdRes.btnRestore).performClick();
        AppFixture.waitFor(() -> message().equals(upgrade.getString(StringRes.msg_application_nothing_to_restore)));
        assertEquals(1, shown(upgrade.getString(StringRes.msg_application_nothing_to_restore)));

        PlayStore.pay(SKU);
        // The purchase recorded here is what the second restore is expected to find.
        PlayStore.launchPurchase(SKU, new ArrayList<>());
        upgrade.findViewById(IdRes.btnRestore).performClick();
        AppFixture.waitFor(() -> message().equals(upgrade.getString(StringRes.msg_application_restored)));
        assertEquals(1, shown(upgrade.getString(StringRes.msg_application_restored)));
        assertEquals(SKU + "|", Globals.log.getInstance().getPurchases());
    }

    @Test
    public void aCodeGetsTheCodeChecksRefusal() throws Exception {
        assertEquals(View.VISIBLE, upgrade.findViewById(IdRes.lyBuyCode).getVisibility());
        ((EditText) upgrade.findViewById(IdRes.edtCode)).setText("ABC-123");
        upgrade.findViewById(IdRes.btnSendCode).performClick();
        AppFixture.waitFor(() -> message().equals(upgrade.getString(StringRes.code_error)));
        // The code check is expected to refuse ABC-123, so lesson 11 stays locked at 0.
        assertEquals(0, free(11));
    }

    @Test
    public void premiumSyncSwapsPaidLessonsBothWays() {
        Globals globals = Globals.log.getInstance();
        ShadowNative.setUnlocked(true);
        // syncPremiumCategories is expected to return the licence state and swap lesson 11 between
        // 0 and 2; lesson 10, free at 1, is untouched both ways.
        assertEquals(true, globals.syncPremiumCategories());
        assertEquals(2, free(11));
        assertEquals(1, free(10));
        ShadowNative.setUnlocked(false);
        assertEquals(false, globals.syncPremiumCategories());
        assertEquals(0, free(11));
        assertEquals(1, free(10));
    }

    @Test
    public void responseCodesAndCodeAnswersGetTheirOwnDialogs() {
        // Response code 3 is expected to add BILLING_UNAVAILABLE and its description to the
        // billing error text.
        app.dbinit.BillingDialogs.companion.billingErrorDialog(upgrade, 3).show();
        assertEquals(upgrade.getString(StringRes.dialog_content_billing_error)
                + "\n\nBILLING_UNAVAILABLE - Billing API version is not supported for the type requested", message());
        app.dbinit.BillingDialogs.companion.codeErrorDialog(upgrade, "CODE2").show();
        assertEquals(upgrade.getString(StringRes.code_2), message());
        // An answer with no known text is expected to give a dialog with an empty message.
        app.dbinit.BillingDialogs.companion.codeErrorDialog(upgrade, "NOPE").show();
        assertEquals("", message());
    }
}
