package ro.evlelor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;


import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.resources2.StringRes;
import app.dbinit.Globals;
import app.config.AppSettings;
import app.listeners.HostProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class ActAboutUs extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Hands Globals this activity as the FragmentActivity, but the application context rather than
	 * the activity as the Context.
	 */
	public final ActivityContextProvider activityHost = new ActivityContextProvider();

	private class ActivityContextProvider implements HostProvider {

		@Override
		public FragmentActivity getActivity() {
			return ActAboutUs.this;
		}

		@Override
		public Context getContext() {
			Context applicationContext = getApplicationContext();
			return applicationContext;
		}
	}

	@Override
	public void onClick(View v) {
		Integer num;
		if (v != null) {
			num = v.getId();
		} else {
			num = null;
		}
		// A null view leaves num null, so neither branch runs; ids other than the two images are
		// ignored.
		if (num != null && num == IdRes.imgWeb) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studyapp.example"));
			startActivity(intent);
		} else if (num != null && num == IdRes.imgMail) {
			// Builds a send intent with one fixed recipient and a subject of "Feedback " plus the
			// app name, passed straight to startActivity without a chooser.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@studyapp.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT,
				"Feedback " + getString(StringRes.app_name));
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		Globals.log.logDebug("ActAboutUs onCreate STUDYAPP");
		super.onCreate(bundle);
		setContentView(LayoutIds.act_about_us);
		Globals.log.getOrCreateInstance(activityHost);
		// When the requested orientation had to change and the current configuration does not
		// match it yet, setup stops here, leaving listeners and labels unset.
		if (!checkOrientation()) {
			return;
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		findViewById(IdRes.imgWeb).setOnClickListener(this);
		findViewById(IdRes.imgMail).setOnClickListener(this);

		// fill the title views in random order
		ArrayList<TextView> titleViews = new ArrayList();
		for (Integer num : AppSettings.Companion.getTitleViewIds()) {
			titleViews.add(findViewById(num));
		}
		// Only the first titles.length views of the shuffled list get text and become visible, so
		// which views show varies per launch; e.g. 4 views and 2 titles fill two random views and
		// leave the other two as the layout defines them, while titles beyond the view count are
		// dropped.
		Collections.shuffle(titleViews);
		int iCounter = 0;
		for (TextView item : titleViews) {
			if (iCounter < AppSettings.Companion.getTitles().length) {
				item.setText(AppSettings.Companion.getTitles()[iCounter]);
				item.setVisibility(View.VISIBLE);
				iCounter++;
			}
		}

		// fill the description views in random order
		ArrayList<TextView> descViews = new ArrayList();
		for (Integer num : AppSettings.Companion.getDescriptionViewIds()) {
			descViews.add(findViewById(num));
		}
		Collections.shuffle(descViews);
		iCounter = 0;
		for (TextView item : descViews) {
			if (iCounter < AppSettings.Companion.getDescriptions().length) {
				item.setText(AppSettings.Companion.getDescriptions()[iCounter]);
				item.setVisibility(View.VISIBLE);
				iCounter++;
			}
		}

		TextView lblAppVers = findViewById(IdRes.lblAppVers);
		TextView lblAppDB = findViewById(IdRes.lblAppDB);
		TextView lblAppID = findViewById(IdRes.lblAppID);
		Globals globals = Globals.log.getInstance();
		String versionFull;
		// Each Globals value falls back when the instance is null: an empty string for the version
		// and id, 0 for the database version, so the labels still render.
		if (globals != null) {
			versionFull = globals.getVersionFull();
		} else {
			versionFull = null;
		}
		if (versionFull == null) {
			versionFull = "";
		}
		Globals globals2 = Globals.log.getInstance();
		int dbVersion;
		if (globals2 != null) {
			dbVersion = globals2.getDbVersion();
		} else {
			dbVersion = 0;
		}
		Globals globals3 = Globals.log.getInstance();
		String uniqueId;
		if (globals3 != null) {
			uniqueId = globals3.getUniqueId();
		} else {
			uniqueId = null;
		}
		if (uniqueId == null) {
			uniqueId = "";
		}
		String lbl = getResources().getString(StringRes.lblAppVers);
		// Each label string carries a {0} placeholder that is replaced literally; a string without
		// it is shown unchanged.
		lblAppVers.setText(lbl.replace("{0}", versionFull));
		String lbl2 = getResources().getString(StringRes.lblAppDB);
		lblAppDB.setText(lbl2.replace("{0}", String.valueOf(dbVersion)));
		String lbl3 = getResources().getString(StringRes.lblAppID);
		lblAppID.setText(lbl3.replace("{0}", uniqueId));


		int iYear = Calendar.getInstance().get(Calendar.YEAR);
		String sStartYear = "2019";
		String lbl4 = getString(StringRes.lblCopyright);
		String pYears = lbl4.replace(sStartYear, String.valueOf(iYear));
		TextView lblCopyright = (TextView) findCachedView(IdRes.lblCopyright);
		lblCopyright.setText(pYears);
	}

	/**
	 * Requests sensor landscape when Globals enables orientation click, otherwise portrait, and
	 * only when that is not already the requested orientation. Returns false only when it just
	 * changed the request and the configuration orientation (1 portrait, 2 landscape) does not
	 * match yet; a null Globals takes the portrait path.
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

	public HashMap viewCache;

	/**
	 * The map is created on first use and views are cached by id; a null lookup is stored, but
	 * since get then returns null it is searched again on the next call.
	 */
	public View findCachedView(int id) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}
		View view = (View) viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Integer num;
		if (item != null) {
			num = item.getItemId();
		} else {
			num = null;
		}

		// The Up button acts as Back, and the item is still passed to the superclass, whose result
		// is returned.
		if (num != null && num == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		Globals globals = Globals.log.getInstance();
		if (globals != null) {
			globals.setupBillingClient();
		}
		// The result is ignored here, unlike in onCreate.
		checkOrientation();
	}

}
