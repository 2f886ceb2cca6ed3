/*
 * Hosts a preference hierarchy in the settings container. Choosing a nested screen builds its
 * fragment by class name, passes the preference's extras, and replaces the container with a
 * back-stack entry. The title follows the open screen, is saved across recreation, and returns to
 * the root title once the back stack empties. Up pops one screen, and leaves the activity only
 * when none is left.
 */
package ro.evlelor.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import kotlin.jvm.internal.Intrinsics;

import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.resources2.PreferenceIds;
import app.dbinit.Globals;

import java.util.HashMap;

public class ActSettings extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

	@Override
	public boolean onPreferenceStartFragment(
			PreferenceFragmentCompat caller,
			Preference pref) {
		if(null==caller){Intrinsics.checkNotNullParameter(caller, "caller");}
		if(null==pref){Intrinsics.checkNotNullParameter(pref, "pref");}

		Bundle args = pref.getExtras();
		// Builds the fragment from the preference's fragment class name through the fragment
		// factory.
		Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
				getClassLoader(),
				pref.getFragment()
		);
		fragment.setArguments(args);
		fragment.setTargetFragment(caller, 0);
		// Replace the existing Fragment with the new Fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(IdRes.settings, fragment);
		// With the back-stack entry, Back or Up returns to the calling screen.
		ft.addToBackStack(null);
		ft.commit();
		// Shows the chosen preference's title for the nested screen.
		setTitle(pref.getTitle());
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState){
		Globals.log.logDebug("ActSettings onCreate EDU10");
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.act_settings);
		// The title is captured before any nested screen changes it, for use by the back-stack
		// listener.
		final CharSequence rootTitle = getTitle();
		// The root fragment is added only on a first start; after recreation the fragment manager
		// already has the fragments, and only the title is restored.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(IdRes.settings, new SettingsFragment());
			ft.commit();
		} else {
			setTitle(savedInstanceState.getCharSequence("settingsActivityTitle"));
		}
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						// Back at the root screen, the title is the root's again.
						if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
							setTitle(rootTitle);
						}
					}
				}
		);
		ActionBar ab = getSupportActionBar();
		if(null!=ab){
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(null==outState){Intrinsics.checkNotNullParameter(outState, "outState");}
		super.onSaveInstanceState(outState);
		// Save current activity title so we can set it again after orientation change.
		outState.putCharSequence("settingsActivityTitle", getTitle());
	}

	@Override
	public boolean onSupportNavigateUp() {
		if (getSupportFragmentManager().popBackStackImmediate()) {
			return true;
		}
		return super.onSupportNavigateUp();
	}

	/**
	 * Optiunile
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Integer itl = null;
		if(null!=item){
			itl = item.getItemId();
		}
		if(null!=itl){
			if(itl == android.R.id.home){
				// Unlike the Up handling, this consumes the item and does not pass it on.
				onBackPressed();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clasa preferintelor
	 */
	public static final class SettingsFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			// rootKey selects the sub-screen of the same resource when the fragment is opened for
			// a nested screen.
			setPreferencesFromResource(PreferenceIds.preferences, rootKey);
		}
		@Override
		public void onDestroyView(){
			super.onDestroyView();
			// ***
			if(null!=this.viewCache){
				this.viewCache.clear();
			}
			// ***
		}
		//------------------------------------------------------------
		public HashMap viewCache;
	}
}
