/*
 * Checks that picking another tattoo in ScanActivity returns to the editor with CLEAR_TOP and no
 * extras. The new editor still shows the earlier photo, taken from MainActivity's static state,
 * now with tattoo 1 at its centre.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	@Test
	public void otherTattooReturnsToTheSamePhoto() throws Exception {
		// chosen is static and outlives other tests, so it is reset here.
		ScanActivity.chosen = 0;
		Photo.click(Photo.editor(new Intent().putExtra("time", Photo.write(30, 40, 0xFF00AA00))),
				R.id.button8, 1);
		Intent scan = Photo.next();
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
		((ViewGroup) activity.findViewById(R.id.tattoos)).getChildAt(1).performClick();
		assertTrue(activity.isFinishing());

		Intent next = Photo.next();
		// No extras: the photo can only come from state the first editor left behind.
		assertNull(next.getExtras());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainActivity editor = Photo.editor(next);
		Photo.click(editor, R.id.button7, 1);
		Bitmap saved = Photo.saved();
		// The corner shows the photo's green; the centre shows ink from the newly chosen tattoo.
		assertEquals(0xFF00AA00, saved.getPixel(1, 1));
		assertEquals(0xFF0000CC, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
	}
}
