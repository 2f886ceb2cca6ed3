/*
 * Wires its three buttons in onCreate, starts a PriceTask to fill in the price, and derives the
 * premium state through updateStatus. The buy and restore buttons each create a BillingController
 * with their own listener and show progress. The send-code button shows a dialog and checks the
 * typed code on a new thread through ResultHandler. The two controllers are kept in fields so
 * onDestroy can end their connections.
 */
package ro.evlelor.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.billing.BillingController;
import app.listeners.HostProvider;
import app.config.AppSettings;
import app.dbinit.BillingDialogs;
import app.dbinit.Globals;
import app.listeners.BuyBillingListener;
import app.listeners.PriceTask;
import app.listeners.ReloadTask;
import app.listeners.RestoreBillingListener;
import app.listeners.ResultHandler;
import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.resources2.StringRes;
import app.listeners.BuyCodeCallback;

/**
 * Upgrade screen: buy the full version in the store, restore an earlier purchase, or buy it with a
 * code.
 */
public class ActUpgrade extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Handed to Globals so it can build its shared instance around this activity and the
	 * application context.
	 */
	private final HostProvider host = new HostProvider() {
		@Override
		public FragmentActivity getActivity() {
			return ActUpgrade.this;
		}

		@Override
		public Context getContext() {
			return getApplicationContext();
		}
	};

	public Context context;
	// the buy dialogs: activate, code select, with code, with SMS
	public Dialog firstDialog;
	public Dialog secondDialog;
	public Dialog thirdDialog;
	public Dialog fourthDialog;
	/**
	 * Null until the matching button is first clicked, hence the null checks in onDestroy.
	 */
	private BillingController buyBilling;
	private BillingController restoreBilling;
	/**
	 * Written by updateStatus and read by reload.
	 */
	private boolean premium;

	public BillingController getBuyBilling() {
		return buyBilling;
	}

	public BillingController getRestoreBilling() {
		return restoreBilling;
	}

	@Override
	public void onCreate(Bundle bundle) {
		Globals.log.logDebug("ActUpgrade onCreate");
		super.onCreate(bundle);
		setContentView(LayoutIds.act_upgrade);
		context = getApplicationContext();
		// Runs before updateStatus, which reads Globals' instance and treats a missing one as
		// locked.
		Globals.log.getOrCreateInstance(host);
		setTitle(StringRes.title_act_upgrade);
		findViewById(IdRes.btnBuyCode).setOnClickListener(this);
		findViewById(IdRes.btnRestore).setOnClickListener(this);
		findViewById(IdRes.btnSendCode).setOnClickListener(this);
		// Nothing keeps a reference to the task; it lives on through its BillingClient's queued
		// callbacks.
		new PriceTask(this);
		updateStatus(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.btnBuyCode) {
			// Progress goes on before the controller exists, and the buy and restore buttons stay
			// disabled until something turns it off.
			setInProgress(this, true);
			firstDialog = BillingDialogs.companion.buyActivateDialog(this);
			firstDialog.show();
			// Each click creates a new controller and replaces the field, so onDestroy ends only
			// the latest one.
			buyBilling = new BillingController(this, new BuyBillingListener(this, AppSettings.skuList[0]));
		} else if (id == IdRes.btnRestore) {
			setInProgress(this, true);
			restoreBilling = new BillingController(this, new RestoreBillingListener(this));
		} else if (id == IdRes.btnSendCode) {
			// The code is trimmed, and an empty code is still sent.
			String code = ((EditText) findViewById(IdRes.edtCode)).getText().toString().trim();
			thirdDialog = BillingDialogs.companion.buyWithCodeDialog(this);
			thirdDialog.show();
			// The network request runs off the UI thread; ResultHandler dismisses thirdDialog when
			// the answer arrives.
			new Thread(new ResultHandler(this, code)).start();
		}
	}

	public View findCachedViewById(int id) {
		return findViewById(id);
	}

	/**
	 * Changes views, so it must run on the UI thread; setInProgress takes care of that from any
	 * thread.
	 */
	public void showProgress(boolean visible) {
		findViewById(IdRes.pbUpgrade).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(IdRes.btnBuyCode).setEnabled(!visible);
		findViewById(IdRes.btnRestore).setEnabled(!visible);
	}

	public static void setInProgress(final ActUpgrade activity, final boolean inProgress) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showProgress(inProgress);
			}
		});
	}

	/**
	 * Premium state into the status text; the code layout and the buy and restore buttons are
	 * offered only while locked.
	 */
	public static void updateStatus(ActUpgrade activity) {
		Globals globals = Globals.log.getInstance();
		// A missing Globals instance counts as locked, and the premium sync runs on the calling
		// thread, which is the UI thread when called from onCreate.
		activity.premium = globals != null && globals.syncPremiumCategories();
		((TextView) activity.findViewById(IdRes.txtUpgradeStatus))
				.setText(activity.premium ? StringRes.txt_upgrade_premium : StringRes.txt_upgrade_locked);
		// run() posts the visibility task through runOnUiThread, which on the UI thread runs it at
		// once.
		new BuyCodeCallback(activity, activity.premium).run();
		activity.reload();
	}

	/**
	 * A purchase was found: the premium categories are synced off the UI thread, then the screen
	 * reloads.
	 */
	public void onUpgraded() {
		// ReloadTask syncs the premium categories on this new thread and then posts the reload
		// back to the UI thread.
		new Thread(new ReloadTask(this)).start();
	}

	/**
	 * Shows the buy and restore buttons only while the status says locked.
	 */
	public void reload() {
		findViewById(IdRes.btnBuyCode).setVisibility(premium ? View.GONE : View.VISIBLE);
		findViewById(IdRes.btnRestore).setVisibility(premium ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Controllers are ended only if a click created them.
		if (buyBilling != null) buyBilling.endConnection();
		if (restoreBilling != null) restoreBilling.endConnection();
		super.onDestroy();
	}
}
