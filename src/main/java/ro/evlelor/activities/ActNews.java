/*
 * Shows a news page in a WebView when the network is up, and a no-internet panel otherwise.
 * onCreate first makes sure the shared Globals instance exists. It then locks the screen to
 * portrait, or to landscape when Globals has orientation click enabled, and stops early if the
 * screen is not yet in that orientation. The page URL is the configured base URL followed by the
 * screen width in pixels. ProgressWebViewClient keeps the progress bar visible until the page
 * finishes, sends tel: and http(s) links to other apps, and loads any other scheme in place.
 */
package ro.evlelor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.listeners.HostProvider;
import app.dbinit.Globals;
import app.config.AppSettings;

/**
 * Activity-ul care incarca noutatile
 */
public class ActNews extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Pentru a obtine activitatea in Globals
	 */
	public final HostProvider activityProvider = new HostProvider() {
		// Gives Globals this activity, and the application context rather than the activity itself
		// as the Context.
		@Override
		public FragmentActivity getActivity() {
			return ActNews.this;
		}
		@Override
		public Context getContext() {
			Context ctx = getApplicationContext();
			Intrinsics.checkExpressionValueIsNotNull(ctx,"this@ActNews.applicationContext");
			return ctx;
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		Globals.log.logDebug("ActNews onCreate EDU10");
		super.onCreate(bundle);

		setContentView(LayoutIds.act_news);

		// creem obiectul de plata
		{
			// This must come before fixOrientation, which reads the instance and falls back to
			// portrait when it is null.
			Globals.log.getOrCreateInstance(activityProvider);
		}

		// When the screen is still in the other orientation, the rest of setup is skipped.
		if(!fixOrientation()) return;

		ActionBar ab = getSupportActionBar();
		if(null!=ab){
			ab.setDisplayHomeAsUpEnabled(true);
		}

		final ConstraintLayout webContainer = findViewById(IdRes.webContainer);
		final RelativeLayout relNoInternet = findViewById(IdRes.relNoInternet);

		Globals g = Globals.log.getInstance();
		// A missing Globals instance is treated the same as having no network.
		if(null!=g && g.isNetworkAvailable()){
			// avem net si alegem site-ul dea news

			// activam containerul cu webview-ul
			Intrinsics.checkExpressionValueIsNotNull(webContainer,"webContainer");
			webContainer.setVisibility(View.VISIBLE);

			// ascundem mesajul ca nu avem net
			Intrinsics.checkExpressionValueIsNotNull(relNoInternet,"relNoInternet");
			relNoInternet.setVisibility(View.GONE);

			final WebView webView = findViewById(IdRes.wvContent);
			final ProgressBar progressBar = findViewById(IdRes.progressBarLoad);
			// Posted so the setup runs later on the WebView's message queue instead of inside
			// onCreate.
			webView.post(new Runnable() {
				@Override
				public void run() {
					Intrinsics.checkExpressionValueIsNotNull(webView,"wvContent");
					webView.setWebViewClient(new ProgressWebViewClient(
							getApplicationContext(),progressBar));

					DisplayMetrics displayMetrics = new DisplayMetrics();
					WindowManager windowManager = getWindowManager();
					Intrinsics.checkExpressionValueIsNotNull(windowManager,"windowManager");
					windowManager.getDefaultDisplay().getMetrics(displayMetrics);

					// The screen width is appended as a plain number; a 1080-pixel-wide screen
					// gives the base URL followed by "1080".
					String url = AppSettings.Companion.getBaseUrl() + displayMetrics.widthPixels;
					Globals.log.logDebug("ActNews ",url);
					webView.loadUrl(url);
				}
			});
		}else{
			// nu avem net

			// ascundem containerul cu webview-ul
			Intrinsics.checkExpressionValueIsNotNull(webContainer,"webContainer");
			webContainer.setVisibility(View.GONE);

			// afisam mesajul ca nu avem net
			Intrinsics.checkExpressionValueIsNotNull(relNoInternet,"relNoInternet");
			relNoInternet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ne asiguram ca ecranul este in Portrait sau Landscape, in functie de
	 * orientareClick.
	 * @return 	true daca ecranul este in Portrait sau Landscape pe baza
	 * 			optiunii orientareClick, false altfel
	 */
	public final boolean fixOrientation(){
		// Stays true when the requested orientation already matches; it is only re-checked after a
		// new request.
		boolean res = true;

		// orientarea corecta
		int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// orientarea curenta
		int currentReq = getRequestedOrientation();

		// click pe orientare
		boolean orientationClickEnabled = false;
		Globals g = Globals.log.getInstance();
		if(null!=g){
			orientationClickEnabled = g.isOrientationClickEnabled();
		}
		if(orientationClickEnabled){
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			if(currentReq!=requestedOrientation){
				// fortam landscape
				setRequestedOrientation(requestedOrientation);
				// Reads the current configuration right after the request, so it is false until
				// the screen has actually turned.
				res = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			}
		}else{
			if(currentReq!=requestedOrientation){
				// fortam portrait
				setRequestedOrientation(requestedOrientation);
				res = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			}
		}
		return res;
	}

	// click
	@Override
	public void onClick(View paramView) {
		throw new NotImplementedError("An operation is not implemented: " + "not implemented");
	}

	/**
	 * Optiunile
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Integer itl = null;
		if(null!=item){
			itl = item.getItemId();
		}
		if(null!=itl){
			// The Up arrow acts as Back; the item is still passed to super afterwards.
			if(itl == android.R.id.home){
				onBackPressed();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// creem obiectul de plata
		{
			// Each resume sets up the billing client again, then re-applies the orientation lock.
			// The result of that lock is ignored here.
			Globals.log.getOrCreateInstance(activityProvider).setupBillingClient();
		}

		// geometria ecranului
		fixOrientation();
	}

	/**
	 * Holds the application context because it is given one, which is why external intents need a
	 * new task.
	 */
	public static final class ProgressWebViewClient extends WebViewClient {
		public ProgressWebViewClient(Context ctx, ProgressBar progressBar) {
			if(null==ctx){Intrinsics.checkNotNullParameter(ctx, "ctx");}
			if(null==progressBar){Intrinsics.checkNotNullParameter(progressBar, "progressBar");}
			context = ctx;
			this.progressBar = progressBar;
			// The bar is shown as soon as the client is built and stays up until onPageFinished.
			this.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Intent i;
			if (url != null) {
				Globals.log.logDebug("ActNews shouldOverrideUrlLoading ",url);
				// linkurile tel: si http(s): se deschid in afara aplicatiei
				if (url.startsWith("tel:")) {
					i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				} else {
					// Web links open outside the app, and the WebView keeps its page.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					} else {
						Globals.log.logDebug("ActNews shouldOverrideUrlLoading view?.loadUrl(url)");
						// Any other scheme, such as a relative or custom one, loads in this
						// WebView; returning true stops the default loading.
						if(null!=webView){webView.loadUrl(url);}
						return true;
					}
				}
				// Needed to start an activity from the application context, which is not an
				// activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				return true;
			}
			// A null URL falls through to the default handling.
			return super.shouldOverrideUrlLoading(webView, url);
		}
		public final Context context;
		public final ProgressBar progressBar;
	}
}
