/*
 * Builds one row for each of three offers kept in the app's shared preferences, showing each
 * offer's title and description and fetching its image in the background. Tapping a row opens the
 * offer's market page. showOffer is shared with Fullscreen, which shows offer 0 alone. The four
 * key arrays are read by the same index, so entry i of each belongs to the same offer.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;

/**
 * Lists the offers that MainActivity saved from the offer server. Tapping one opens its page in
 * the market.
 */
public class OfferWall extends Activity {

	// The offer server; the stand-in in stubs/offerwall serves this on this machine.
	public static String URL = "http://localhost:8080/offerwall.json";
	// One entry an offer; these are the JSON's keys and the preference keys alike.
	public static final String[] PREFS_TITLES = { "title0", "title1", "title2" };
	/**
	 * All four arrays need the same length, because onCreate loops over PREFS_TITLES and indexes
	 * the other three with the same i.
	 */
	public static final String[] PREFS_DESCRIPTIONS = { "description0", "description1", "description2" };
	public static final String[] PREFS_PACKAGES = { "package0", "package1", "package2" };
	public static final String[] PREFS_IMAGES = { "image0", "image1", "image2" };

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which is reported as
	 * false.
	 */
	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offerwall);
		LinearLayout offers = (LinearLayout) findViewById(R.id.offers);
		// Inflating with the parent but without attaching gives the row the container's layout
		// params; addView then attaches it once.
		for (int i = 0; i < PREFS_TITLES.length; i++) {
			View offer = getLayoutInflater().inflate(R.layout.offer, offers, false);
			offer.setOnClickListener(showOffer(this, offer, i));
			offers.addView(offer);
		}
	}

	/** Fills an offer layout with offer i; returns a listener that opens its market page. */
	static View.OnClickListener showOffer(final Activity activity, View offer, int i) {
		// The same preferences file, named after the package, that the tests read through
		// getPackageName().
		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
		final String pkg = prefs.getString(PREFS_PACKAGES[i], "");
		((TextView) offer.findViewById(R.id.title)).setText(prefs.getString(PREFS_TITLES[i], ""));
		((TextView) offer.findViewById(R.id.description))
				.setText(prefs.getString(PREFS_DESCRIPTIONS[i], ""));
		// An empty image URL makes new URL throw, so doInBackground returns null and the image is
		// cleared.
		new ImageDownload((ImageView) offer.findViewById(R.id.image))
				.execute(prefs.getString(PREFS_IMAGES[i], ""));
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + pkg)));
			}
		};
	}

	/**
	 * Decodes on a background thread and hands the bitmap to the ImageView on the main thread in
	 * onPostExecute.
	 */
	private static class ImageDownload extends AsyncTask<String, String, Bitmap> {

		ImageView image;

		ImageDownload(ImageView image) {
			this.image = image;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Any failure, including a bad URL or a stream that does not decode, gives null.
				return BitmapFactory.decodeStream(new URL(params[0]).openStream());
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null bitmap leaves the ImageView empty.
			image.setImageBitmap(bitmap);
		}
	}
}
