/*
 * Builds the cover screen: onCreate forces orientation, wires the settings, popup, tab and toolbar
 * buttons to onClick, and decides on each creation whether to show a news popup in a WebView,
 * recording in Globals' preferences when it was last seen. onResume reruns billing setup and the
 * orientation check, fills four tab containers with category fragments, and starts a background
 * push of data to the server when the stored last-push time is at least dayMillis old and the
 * network is up. It may then show a dialog with the last stored news text. The newsVisible field
 * carries the popup state from onCreate and onClick to that dialog check.
 */
package ro.evlelor.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import d.b.b.a.h.a.r22;

import app.resources2.ColorIds;
import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.resources2.StringRes;
import app.dbinit.Globals;
import app.dbinit.PushDataTask;
import app.subject.TimeConstants;
import app.categories.ui.CategoryCoverFragment;
import app.listeners.HostProvider;
import app.config.AppSettings;
import app.lesson.Lesson;
import app.listeners.CoverClickListener;
import app.listeners.NoOpClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActCover extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Hands Globals this activity as the FragmentActivity, but the application context as the
	 * Context.
	 */
	public final ActivityContextProvider activityHost = new ActivityContextProvider();

	private class ActivityContextProvider implements HostProvider {

		@Override
		public FragmentActivity getActivity() {
			return ActCover.this;
		}

		@Override
		public Context getContext() {
			Context applicationContext = getApplicationContext();
			return applicationContext;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		Globals.log.logDebug("ActCover onCreate STUDYAPP");
		super.onCreate(bundle);
		setContentView(LayoutIds.act_cover);

		Context applicationContext = getApplicationContext();
		String PUBLISHER_ID = getResources().getString(StringRes.ad_app_id);

		r22.a().a(applicationContext, PUBLISHER_ID, null);

		Globals.log.getOrCreateInstance(activityHost);

		// An early return here leaves every button without a listener and skips the popup
		// decision.
		if (!checkOrientation()) {
			return;
		}

		Globals.log.setStatusBarColor(this, ColorIds.colorPrimary);

		ImageView btnSettings = findViewById(IdRes.btnSettings);
		Button btn_close_popup = findViewById(IdRes.btn_close_popup);
		Button btn_no_more = findViewById(IdRes.btn_no_more);

		btnSettings.setOnClickListener(this);
		btn_close_popup.setOnClickListener(this);
		btn_no_more.setOnClickListener(this);

		findViewById(IdRes.frTab1).setOnClickListener(this);
		findViewById(IdRes.frTab2).setOnClickListener(this);
		findViewById(IdRes.frTab3).setOnClickListener(this);
		findViewById(IdRes.frTab4).setOnClickListener(this);
		findViewById(IdRes.btnFav).setOnClickListener(this);
		findViewById(IdRes.btnSearch).setOnClickListener(this);

		ConstraintLayout layout_news = findViewById(IdRes.layout_news);
		// The news layout starts hidden with newsVisible false; the two change together whenever
		// the popup is shown or dismissed.
		newsVisible = false;

		layout_news.setVisibility(View.GONE);
		Globals globals2 = Globals.log.getInstance();
		if (globals2 != null) {
			Globals.log.logDebug("showMePopup");
			boolean showPopup;
			// The popup is off when AppSettings disables it or the network is unavailable; online,
			// the stored "ppdvSW" switch (default true) shows it on every creation, and only when
			// that switch is false does the last-seen time decide.
			if (!AppSettings.Companion.isPopupEnabled()) {
				showPopup = false;
			} else {
				if (globals2.isNetworkAvailable()) {
					SharedPreferences sharedPreferences = globals2.pref;
					showPopup = sharedPreferences.getBoolean("ppdvSW", true);
					Globals.log.logDebug("showMePopup1 ", showPopup ? "TRUE" : "FALSE");
					if (!showPopup) {
						// A missing last-seen time reads as 0, so the check passes and the popup
						// shows; e.g. last seen at T shows again once the current time reaches T +
						// 2592000000 ms.
						long lastSeenMillis = sharedPreferences.getLong("ppdvLT", 0L);
						Calendar instance = Calendar.getInstance();
						Date crtDate = instance.getTime();
						// show the popup again 30 days after it was last seen
						showPopup = lastSeenMillis + 2592000000L <= crtDate.getTime();
						Globals.log.logDebug("showMePopup2 ", showPopup ? "TRUE" : "FALSE");
					}
				} else {
					showPopup = false;
				}
				if (showPopup) {
					globals2.setFlag(true);
				}
			}
			// A shown popup stores the current time as "ppdvLT", but only if the network is still
			// available at that point, then loads the news URL into the WebView.
			if (showPopup) {
				newsVisible = true;
				layout_news.setVisibility(View.VISIBLE);
				Globals globals1 = Globals.log.getInstance();
				if (globals1 != null) {
					Globals.log.logDebug("setPopupLastSeen");
					if (globals1.isNetworkAvailable()) {
						SharedPreferences sharedPreferences = globals1.pref;
						SharedPreferences.Editor edit = sharedPreferences.edit();
						Calendar instance = Calendar.getInstance();
						Date crtDate = instance.getTime();
						long timeMilliseconds = crtDate.getTime();

						Globals.log.logDebug("setPopupLastSeen ", String.valueOf(timeMilliseconds));

						edit.putLong("ppdvLT", timeMilliseconds);
						edit.apply();
					}
				}
				WebView webView = findViewById(IdRes.webView_news);
				webView.loadUrl(AppSettings.Companion.getNewsUrl());
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Globals globals = Globals.log.getOrCreateInstance(activityHost);
		globals.setupBillingClient();
		if (!checkOrientation()) {
			return;
		}

		// Stays null when Globals has no instance, which skips the fragment setup.
		ArrayList<Lesson> _aCategories = null;

		try {
			Globals globals0 = Globals.log.getInstance();
			if (globals0 != null) {
				_aCategories = globals0.getCoverCategories();
			}
			// With fewer than four categories nothing is committed, so the tabs keep whatever
			// fragments they already had.
			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			// one cover fragment per tab, filled from the first four categories; each resume replaces
			// the previous ones
			if (_aCategories != null && _aCategories.size() >= 4) {
				beginTransaction.replace(IdRes.frTab1, CategoryCoverFragment.factory.newInstance(_aCategories.get(0), 1));
				beginTransaction.replace(IdRes.frTab2, CategoryCoverFragment.factory.newInstance(_aCategories.get(1), 2));
				beginTransaction.replace(IdRes.frTab3, CategoryCoverFragment.factory.newInstance(_aCategories.get(2), 3));
				beginTransaction.replace(IdRes.frTab4, CategoryCoverFragment.factory.newInstance(_aCategories.get(3), 4));
				beginTransaction.commit();
			}
		} catch (Exception e) {
			Globals.log.logException(e);
		}

		boolean needPushDataToServer = false;
		Globals globals1 = Globals.log.getInstance();
		if (globals1 != null) {
			Globals.log.logDebug("Globals pushDataToServer");

			Globals.log.logDebug("Globals needPushDataToServer");

			if (globals1.isNetworkAvailable()) {

				SharedPreferences sharedPreferences = globals1.pref;

				// A missing timestamp reads as 0, so the first online resume pushes; otherwise a
				// push starts once the current time is at least dayMillis past the saved time,
				// e.g. saved at T pushes at T + dayMillis or later. Offline, needPushDataToServer
				// stays false.
				long lastDateSavedInMilis = sharedPreferences.getLong("lastDatePushDataToServer", 0L);
				Calendar instance = Calendar.getInstance();
				Date crtDate = instance.getTime();
				long crtTimeInMilis = crtDate.getTime();

				if (lastDateSavedInMilis + TimeConstants.dayMillis > crtTimeInMilis) {
					needPushDataToServer = false;
				} else {
					needPushDataToServer = true;
				}
			}

			Globals.log.logDebug("Globals needPushDataToServer ", needPushDataToServer ? "NEED" : "DON'T NEED");

			if (needPushDataToServer) {
				// PushDataTask runs on a new thread, so onResume does not wait for it.
				new Thread(new PushDataTask(globals1)).start();

			}
		}

		boolean showLastNews = false;
		Globals globals2 = Globals.log.getInstance();
		if (globals2 != null && AppSettings.Companion.isPopupEnabled()) {

			SharedPreferences sharedPreferences = globals2.pref;

			showLastNews = sharedPreferences.getBoolean("showLastNews", false);
		}
		// The stored news dialog is skipped while the popup layout is showing, so the two never
		// appear together.
		if (showLastNews && !newsVisible) {


			String desc = "";
			Globals globals3 = Globals.log.getInstance();
			if (globals3 != null) {

				SharedPreferences sharedPreferences = globals3.pref;

				desc = sharedPreferences.getString("lastNewsDesc", "");
			}

			if (desc == null) {
				desc = "";
			}
			Globals globals5 = Globals.log.getInstance();
			if (globals5 != null) {
				globals5.setShowLastNews(false);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(StringRes.dialog_title_new_news);
			builder.setMessage(desc);


			// The display button hands the choice to a CoverClickListener built with this
			// activity; the OK button uses the shared NoOpClickListener.
			DialogInterface.OnClickListener b = new CoverClickListener(this);
			builder.setPositiveButton(StringRes.btn_dialog_display, b);

			builder.setNegativeButton(StringRes.btn_dialog_OK, NoOpClickListener.instance);



			builder.show();
		}
	}

	/**
	 * Requests sensor landscape when Globals enables orientation click, otherwise portrait;
	 * returns false only when the request just changed and the configuration orientation (2
	 * landscape, 1 portrait) does not match yet.
	 */
	public final boolean checkOrientation() {
		int oldOrientation = getRequestedOrientation();
		Globals globals = Globals.log.getInstance();
		if (globals != null && globals.isOrientationClickEnabled()) {
			if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE != oldOrientation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				boolean land = (2 == getResources().getConfiguration().orientation);
				if (!land) {
					return false;
				}
			}
		} else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != oldOrientation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			boolean port = (1 == getResources().getConfiguration().orientation);
			if (!port) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only from the moment onCreate makes the news layout visible until either popup button
	 * hides it.
	 */
	public boolean newsVisible;

	@Override
	public void onClick(View v) {
		Integer num;
		if (v != null) {
			num = v.getId();
		} else {
			num = null;
		}
		if (num != null && num == IdRes.btnFav) {
			onFavClick();
		} else if (num != null && num == IdRes.btnSearch) {
			onSearchClick();
		} else if (num != null && num == IdRes.btnSettings) {
			onSettingsClick();
		} else if (num != null && num == IdRes.btn_close_popup) {
			ConstraintLayout layout_news = findViewById(IdRes.layout_news);
			layout_news.setVisibility(View.GONE);
			newsVisible = false;
		} else if (num == null || num != IdRes.btn_no_more) {
			if (num == null || num != IdRes.frTab1) {
				if (num == null || num != IdRes.frTab2) {
					if (num == null || num != IdRes.frTab3) {
						if (num == null || num != IdRes.frTab4) {
							return;
						}
						showTab(4);
						return;
					}
					showTab(3);
					return;
				}
				showTab(2);
				return;
			}
			showTab(1);
		} else {
			// The "no more" button also calls setFlag(false) on Globals before hiding the popup,
			// which the close button does not.
			Globals globals = Globals.log.getInstance();
			if (globals != null) {
				globals.setFlag(false);
			}
			ConstraintLayout layout_news = findViewById(IdRes.layout_news);
			layout_news.setVisibility(View.GONE);
			newsVisible = false;

		}
	}

	public void onFavClick() {
	}

	public void onUnusedClick() {
	}

	public void onSearchClick() {
	}

	public void onSettingsClick() {
	}

	public void showTab(int tabId) {
	}

}
