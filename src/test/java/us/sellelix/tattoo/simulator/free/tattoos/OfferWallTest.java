/*
 * Serves offerwall.json and its images from a local HttpServer and points OfferWall.URL at it. The
 * tests then check what the editor saves from that download and what OfferWall and Fullscreen show
 * from the saved data. Both the server and the URL are set up again in each test's constructor;
 * the server is stopped after each test.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	/**
	 * Port 0 lets the system pick a free port, which base then reads back.
	 */
	HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
	String base = "http://localhost:" + server.getAddress().getPort() + "/";
	// stubs/offerwall/offerwall.json, with its image URLs pointed at this server
	String body = new String(Files.readAllBytes(Paths.get("stubs/offerwall/offerwall.json")))
			.replace("http://localhost:8080/", base);

	public OfferWallTest() throws Exception {
		// Paths ending in .json get body, which a test may change before the editor starts; any
		// other path is read from stubs/offerwall.
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] reply = path.endsWith(".json") ? body.getBytes()
					: Files.readAllBytes(Paths.get("stubs/offerwall" + path));
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// URL is static, so it keeps this test's address until the next constructor sets it again.
		OfferWall.URL = base + "offerwall.json";
		// background work runs at once, so that its results are there once the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		// A delay of 0 closes the server without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Checks that the intent targets the expected class before building that activity from it.
	 */
	private static <T extends Activity> T open(Class<T> activity, Intent intent) {
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void savedOffersAreShownOnTheWallAndFullScreen() throws Exception {
		// Creating the editor triggers the download. All twelve keys are expected to match the
		// JSON, with the download flag set.
		MainActivity activity = Photo.editor(new Intent().putExtra("time", 1L));
		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
		JSONObject json = new JSONObject(body);
		for (String[] keys : new String[][] { OfferWall.PREFS_TITLES, OfferWall.PREFS_DESCRIPTIONS,
				OfferWall.PREFS_PACKAGES, OfferWall.PREFS_IMAGES })
			for (String key : keys)
				assertEquals(json.getString(key), prefs.getString(key, null));
		assertTrue(prefs.getBoolean("download", false));

		// The test expects the twentieth click to open the wall and, ten clicks later, the
		// thirtieth to open the full-screen offer.
		Photo.click(activity, R.id.button1, 20);
		ViewGroup offers = open(OfferWall.class, Photo.next()).findViewById(R.id.offers);
		for (int i = 0; i < 3; i++) {
			View offer = offers.getChildAt(i);
			assertEquals(json.getString("title" + i), ((TextView) offer.findViewById(R.id.title)).getText());
			// Images are already set because the executor override runs background work at once.
			assertNotNull(((ImageView) offer.findViewById(R.id.image)).getDrawable());
		}
		offers.getChildAt(2).performClick();
		// The third row's link uses package2.
		assertEquals("market://details?id=" + json.getString("package2"), Photo.next().getDataString());

		Photo.click(activity, R.id.button1, 10);
		Photo.click(open(Fullscreen.class, Photo.next()), R.id.install, 1);
		assertEquals("market://details?id=" + json.getString("package0"), Photo.next().getDataString());
	}

	@Test
	public void failedDownloadSavesNothingAndShowsNoOffers() {
		// Renaming the "image2" key leaves the JSON without one expected key, and the test expects
		// that to save no offer at all and leave the flag false.
		body = body.replace("\"image2\"", "\"other\"");
		MainActivity activity = Photo.editor(new Intent().putExtra("time", 1L));
		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
		assertFalse(prefs.contains(OfferWall.PREFS_TITLES[0]));
		assertFalse(prefs.getBoolean("download", true));

		// With the server gone, the download fails; thirty clicks then start no activity, because
		// no offers were saved.
		server.stop(0);
		Photo.click(Photo.editor(new Intent().putExtra("time", 1L)), R.id.button1, 30);
		assertFalse(prefs.getBoolean("download", true));
		assertNull(Photo.next());
	}
}
