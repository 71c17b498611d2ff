/*
 * Tests the editor's click-driven questions, its menu, and its market and navigation buttons. Each
 * test gets a new editor with time 1, for which no photo file exists. The answer helper checks
 * which dialog came up, presses a button, lets posted work run, and returns the Uri of any
 * activity that was started.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * No test writes WithoutTattoo/1.png, so the editor starts without a photo.
	 */
	MainActivity activity = Photo.editor(new Intent().putExtra("time", 1L));
	SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);

	private String answer(String title, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		// Idling runs the work that the button click posts before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = Photo.next();
		// A button that starts nothing gives null.
		return next == null ? null : next.getDataString();
	}

	@Test
	public void everyTenthClickAsksToRateThenForOtherApps() {
		// Nine clicks show no dialog; the tenth, on a different button, brings up the question, so
		// clicks count across buttons.
		Photo.click(activity, R.id.button1, 9);
		assertNull(ShadowAlertDialog.getLatestDialog());
		Photo.click(activity, R.id.button2, 1);
		assertEquals("market://details?id=" + activity.getPackageName(),
				answer("Question", AlertDialog.BUTTON_POSITIVE));
		assertTrue(prefs.getBoolean(StartActivity.PREFS_RATED, false));

		// Thirty more clicks bring up "More apps" rather than the rating question, which is not
		// asked again once it has been accepted.
		Photo.click(activity, R.id.button3, 30);
		assertNull(answer("More apps", AlertDialog.BUTTON_NEGATIVE));
		// Declining stores nothing, so the next run of clicks asks again.
		assertFalse(prefs.contains(StartActivity.PREFS_OTHER_APPS));
		Photo.click(activity, R.id.button4, 30);
		assertEquals("market://search?q=pub:ExamplePublisher", answer("More apps", AlertDialog.BUTTON_POSITIVE));
		assertTrue(prefs.getBoolean(StartActivity.PREFS_OTHER_APPS, false));
	}

	@Test
	public void menuCyclesBarHeightsAndShowsAbout() {
		// Each Settings click sets both bars to the next height in turn: 100, 200, then 300.
		for (int height : new int[] { 100, 200, 300 }) {
			shadowOf(activity).clickMenuItem(R.id.action_settings);
			assertEquals(height, activity.findViewById(R.id.ll1).getLayoutParams().height);
			assertEquals(height, activity.findViewById(R.id.ll2).getLayoutParams().height);
		}
		shadowOf(activity).clickMenuItem(R.id.action_settings2);
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void marketNewPhotoAndBack() {
		Photo.click(activity, R.id.button9, 1);
		assertEquals("market://search?q=pub:ExamplePublisher", Photo.next().getDataString());
		Photo.click(activity, R.id.button10, 1);
		assertEquals(StartActivity.class.getName(), Photo.next().getComponent().getClassName());
		// Starting a new photo also finishes the editor.
		assertTrue(activity.isFinishing());

		// A second, unfinished editor is needed because the first is already finishing.
		MainActivity other = Photo.editor(new Intent().putExtra("time", 1L));
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}
}
