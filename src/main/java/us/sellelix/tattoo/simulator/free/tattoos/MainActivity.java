/*
 * Hosts the tattoo-placing screen: a CapturePreview driven by buttons for zoom, alpha, rotation
 * and saving, and by finger drags. Taps on most buttons are counted, and every tenth counted tap
 * calls tryAsk. tryAsk rotates through a rating or more-apps prompt, the offer wall, a full-screen
 * promotion, and interstitials shown by ads(). onCreate prepares three interstitial sources,
 * stores the "time" or "uri" extra in static fields and wires the buttons. initialize then starts
 * a background download of offer-wall data, and its success is stored in the "download" preference
 * that giveOfferWall and giveFullScreen check.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnTouchListener {

	/**
	 * clicked counts button taps that drive tryAsk. asked counts tryAsk turns and chooses which
	 * prompt comes next.
	 */
	int clicked = 0;
	int asked = 0;
	/**
	 * time is the image name received from AllowRotateActivity, and path holds the "uri" extra.
	 * gallery records which of the two was set last; if both extras arrive, uri wins because it is
	 * checked second.
	 */
	static long time;
	static String path;
	static ProgressDialog progress;
	CapturePreview capture;
	static Context context;
	static boolean gallery;
	SharedPreferences prefs;

	private InterstitialAd mInterstitialAd;
	private Interstitial interstitial_Ad;

	/**
	 * Tries the sources in a fixed order and shows at most one. If none is ready, nothing happens.
	 */
	private void ads() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else if (UnityAds.isReady()) {
			UnityAds.show(this);
		} else if (interstitial_Ad.isAdLoaded()) {
			interstitial_Ad.showAd();
		}
	}

	@Override
	public void onBackPressed() {
		if (mInterstitialAd.isLoaded()) {
			// This listener replaces the reload listener set in onCreate, so the activity closes
			// after the ad instead of loading a new one.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Close the activity
					finish();
				}
			});
			mInterstitialAd.show();
		} else if (UnityAds.isReady()) {
			// Only the finish callback closes the activity. An error callback leaves the activity
			// open after the back press.
			UnityAds.setListener(new IUnityAdsListener() {

				@Override
				public void onUnityAdsReady(String s) {

				}

				@Override
				public void onUnityAdsStart(String s) {

				}

				@Override
				public void onUnityAdsFinish(String s, UnityAds.FinishState fs) {
					// Close the activity
					finish();
				}

				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError,
						String s) {

				}
			});
			UnityAds.show(this);
		} else {
			// The back press acts normally only when neither of the first two sources is ready.
			super.onBackPressed();
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled and has no progress value. It uses the static
	 * context that initialize sets, so it only works after an instance exists. Any exception is
	 * swallowed and no dialog appears.
	 */
	public static void startProgress() {
		try {
			progress = ProgressDialog.show(context, "Saving", "Please wait...",
					true, false);
		} catch (Exception e) {

		}
	}

	/**
	 * Does nothing if no dialog was ever shown. progress keeps its reference after dismiss, so a
	 * later call dismisses the same dialog again.
	 */
	public static void stopProgress() {
		try {
			if (progress != null)
				progress.dismiss();
		} catch (Exception e) {
		}
	}

	private void tryAsk() {
		if (!((Activity) context).isFinishing()) {
			// asked mod 3 picks the slot: turns 0,1,2,3 map to slots 0,1,2,0. With the ten-tap
			// rule, taps 10, 20 and 30 hit the rating or apps prompt, the offer wall and the full
			// screen. In slot 0, the rating prompt comes until rated, then the apps prompt until
			// accepted, then a plain ad.
			if (asked % 3 == 0) {
				if (!prefs.getBoolean(StartActivity.PREFS_RATED, false)) {
					ratingAsk();
				} else if (!prefs.getBoolean(StartActivity.PREFS_OTHER_APPS, false))
					otherAppsAsk();
				else
					ads();
			} else if (asked % 3 == 1) {
				giveOfferWall();
			} else {
				giveFullScreen();
			}
			// asked advances only when the activity is not finishing, so a skipped turn repeats
			// the same slot.
			asked++;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		// Each interstitial is loaded up front and reloaded on close, so the next ads() call can
		// find one ready.
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", null);

		Appnext.init(this);
		interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
		interstitial_Ad.loadAd();

		interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				interstitial_Ad.loadAd();
			}
		});

		// configure Flurry
		new FlurryAgent.Builder().withLogEnabled(true)
				.withCaptureUncaughtExceptions(true).build(this, "YOUR_FLURRY_API_KEY");

		if (getIntent().hasExtra("time")) {
			time = getIntent().getExtras().getLong("time");
			gallery = false;
		}
		if (getIntent().hasExtra("uri")) {
			path = getIntent().getExtras().getString("uri");
			gallery = true;
		}
		setContentView(R.layout.activity_main);
		// The preferences file is named after the package, and initialize opens the same file
		// again.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		capture = (CapturePreview) findViewById(R.id.mySurfaceView);
		final Button zoomIn = (Button) findViewById(R.id.button1);
		zoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				// tryAsk runs before the button's own action, so the zoom still happens even when
				// a dialog opens.
				if (clicked % 10 == 0)
					tryAsk();
				capture.zoomIn();
			}
		});
		final Button zoomOut = (Button) findViewById(R.id.button2);
		zoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				if (clicked % 10 == 0)
					tryAsk();
				capture.zoomOut();
			}
		});
		final Button alphaUp = (Button) findViewById(R.id.button3);
		alphaUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				if (clicked % 10 == 0)
					tryAsk();
				capture.changeMinus();
			}
		});
		final Button alphaDown = (Button) findViewById(R.id.button4);
		alphaDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				if (clicked % 10 == 0)
					tryAsk();
				capture.changePlus();
			}
		});
		final Button rotPlus = (Button) findViewById(R.id.button5);
		rotPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				if (clicked % 10 == 0)
					tryAsk();
				capture.changeRotatePlus();
			}
		});
		final Button rotMinus = (Button) findViewById(R.id.button6);
		rotMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				if (clicked % 10 == 0)
					tryAsk();
				capture.changeRotateMinus();
			}
		});
		final Button save = (Button) findViewById(R.id.button7);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				if (clicked % 10 == 0)
					tryAsk();
				// call takePicture
				capture.takeAPicture();
				// vibrate
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
						.vibrate(500);
			}
		});

		final Button other = (Button) findViewById(R.id.button8);
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked++;
				if (clicked % 10 == 0)
					tryAsk();
				startActivity(new Intent(getApplicationContext(),
						ScanActivity.class));
			}
		});

		// Unlike the other buttons, the store and start buttons do not add to clicked.
		final Button market = (Button) findViewById(R.id.button9);
		market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOtherApps();
			}
		});

		final Button startM = (Button) findViewById(R.id.button10);
		startM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						StartActivity.class));
				finish();
			}
		});

		// Touches on the preview go to onTouch below, which moves the tattoo.
		capture.setOnTouchListener(this);

		// initialize sets the static context that the dialogs, tryAsk and the vibrate call use,
		// and no tap can arrive before onCreate returns.
		initialize();
		ads();
	}

	private void showOtherApps() {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// If no app can open this link, startActivity throws and an ad is shown instead.
			i.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
			startActivity(i);
		} catch (Exception e) {
			ads();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Heights are in pixels. tmpSize starts at 300, so the first menu tap sets 100, then 200, then
	 * back to 300.
	 */
	int[] sizes = new int[] { 100, 200, 300 };
	int tmpSize = 300;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// cycle the height of both control bars through the sizes
		if (id == R.id.action_settings) {
			LinearLayout l1 = (LinearLayout) findViewById(R.id.ll1);
			LinearLayout l2 = (LinearLayout) findViewById(R.id.ll2);
			if (tmpSize == sizes[0]) {
				tmpSize = sizes[1];
				l1.getLayoutParams().height = tmpSize;
				l1.requestLayout();
				l2.getLayoutParams().height = tmpSize;
				l2.requestLayout();
			} else if (tmpSize == sizes[1]) {
				tmpSize = sizes[2];
				l1.getLayoutParams().height = tmpSize;
				l1.requestLayout();
				l2.getLayoutParams().height = tmpSize;
				l2.requestLayout();

			} else if (tmpSize == sizes[2]) {
				tmpSize = sizes[0];
				l1.getLayoutParams().height = tmpSize;
				l1.requestLayout();
				l2.getLayoutParams().height = tmpSize;
				l2.requestLayout();
			}
			return true;
		} else if (id == R.id.action_settings2) {
			new AlertDialog.Builder(context)
					.setTitle("About")
					.setMessage(
							"This is a tattoo simulator! Add a realistic tattoo picture on your photo!")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ads();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}

		// The about item shows its dialog and then falls through to the default handling, while
		// the size item returns true.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are screen-based, not relative to the preview. Only ACTION_MOVE moves
		// the tattoo, and returning true for ACTION_DOWN lets the later moves of the gesture
		// arrive.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			break;
		}
		case MotionEvent.ACTION_UP: {
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			capture.moveTop(y);
			capture.moveLeft(x);
			break;
		}
		}
		return true;
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. "no" leaves PREFS_RATED unset, so
	 * the prompt returns on the next slot-0 turn.
	 */
	public void ratingAsk() {
		new AlertDialog.Builder(context)
				.setTitle("Question")
				.setCancelable(false)
				.setMessage("Can you help us and rate this app?")
				.setNegativeButton("no", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ads();
					}
				})
				.setPositiveButton("RATE!", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.setData(Uri
									.parse("market://details?id="
											+ context.getPackageName()));
							context.startActivity(i);
						} catch (Exception e) {
							ads();
						}
						// The rated flag is written whether or not the store opened, so a failed
						// launch still stops the rating prompt.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean(StartActivity.PREFS_RATED, true);
						editor.commit();
					}

				}).show();
	}

	public void otherAppsAsk() {
		new AlertDialog.Builder(context)
				.setTitle("More apps")
				.setCancelable(false)
				.setMessage("Install other cool apps!")
				.setNegativeButton("no", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ads();
					}
				}).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showOtherApps();
						// One acceptance is enough: after this, slot 0 falls through to ads().
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean(StartActivity.PREFS_OTHER_APPS, true);
						editor.commit();
					}

				}).show();
	}

	// //////////////**OFFERWALL LOGIC**///////////////////

	private void initialize() {
		context = this;

		prefs = getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE);

		// The flag is reset on each creation, so the offer wall and the full screen fall back to
		// ads() until this run's download succeeds.
		prefs.edit().putBoolean("download", false).commit();

		// The empty argument is not read by doInBackground.
		new DownloadDataFromInternet().execute("");
	}

	public void giveOfferWall() {
		Log.v(getPackageName(), "GiveOfferWall");
		if (prefs.getBoolean("download", false)) {
			Log.v(getPackageName(), "OfferWall start");
			startActivity(new Intent(getApplicationContext(), OfferWall.class));
		} else {
			ads();
		}
	}

	public void giveFullScreen() {
		Log.v(getPackageName(), "GiveFullScreen");
		if (prefs.getBoolean("download", false)) {
			// The full screen opens only when the first stored package is non-empty and not
			// installed; otherwise an ad is tried.
			String pkg = prefs.getString(OfferWall.PREFS_PACKAGES[0], "");
			if ((!OfferWall.isPackageInstalled(pkg, getApplicationContext()))
					&& !pkg.equals("")) {
				Log.v(getPackageName(), "FullScreen start");
				startActivity(new Intent(getApplicationContext(),
						Fullscreen.class));
			} else
				ads();
		} else {
			ads();
		}
	}

	/*
	 * This class downloads information from the server for building the
	 * offerwall
	 */
	private class DownloadDataFromInternet extends
			AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// JSON Parser
			JsonParser parser = new JsonParser();
			JSONObject data = parser.getJSONFromUrl(OfferWall.URL);
			if (data == null)
				return false;
			else
				try {
					SharedPreferences.Editor editor = prefs.edit();
					for (int i = 0; i < OfferWall.PREFS_DESCRIPTIONS.length; ++i) {
						String description = data
								.getString(OfferWall.PREFS_DESCRIPTIONS[i]);
						if (description == null || description.equals(""))
							return false;
						else
							// save the variable in local data
							editor.putString(OfferWall.PREFS_DESCRIPTIONS[i],
									description);
						String title = data
								.getString(OfferWall.PREFS_TITLES[i]);
						if (title == null || title.equals(""))
							return false;
						else
							editor.putString(OfferWall.PREFS_TITLES[i], title);
						String packageName = data
								.getString(OfferWall.PREFS_PACKAGES[i]);
						if (packageName == null || packageName.equals(""))
							return false;
						else
							editor.putString(OfferWall.PREFS_PACKAGES[i],
									packageName);
						String url = data
								.getString(OfferWall.PREFS_IMAGES[i]);
						if (url == null || url.equals(""))
							return false;
						else
							editor.putString(OfferWall.PREFS_IMAGES[i], url);

					}
					editor.commit();
				} catch (JSONException e1) {
					return false;
				}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean b) {
			// Runs on the main thread and stores the result that giveOfferWall and giveFullScreen
			// read.
			prefs.edit().putBoolean("download", b).commit();
			super.onPostExecute(b);
		}
	}

}
