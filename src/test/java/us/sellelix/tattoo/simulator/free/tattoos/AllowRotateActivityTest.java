/*
 * Tests AllowRotateActivity, which reads WithoutTattoo/<time>.png named by the "time" extra. One
 * test checks that turning and saving rewrites that file upright and opens MainActivity with the
 * same time. The other checks that the "again" button, and a time with no photo, both lead back to
 * StartActivity.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllowRotateActivityTest {

	/**
	 * setup() drives the activity through create, start and resume.
	 */
	private Activity start(long time) {
		return Robolectric.buildActivity(AllowRotateActivity.class,
				new Intent().putExtra("time", time)).setup().get();
	}

	@Test
	public void turnedLandscapePhotoIsSavedUprightForTheEditor() throws Exception {
		// A landscape photo, 40 wide and 20 high, so one quarter turn should make it taller than
		// wide.
		long time = Photo.write(40, 20, 0xFF336699);
		Activity activity = start(time);
		Photo.click(activity, R.id.rotate1, 1);
		Photo.click(activity, R.id.save, 1);
		Bitmap saved = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
				+ "/WithoutTattoo/" + time + ".png");
		assertTrue(saved.getHeight() > saved.getWidth());
		Intent next = Photo.next();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The editor finds the photo through this same time value.
		assertEquals(time, next.getLongExtra("time", 0));
	}

	@Test
	public void againOrNoPhotoStartsOver() throws Exception {
		Photo.click(start(Photo.write(20, 40, 0xFF336699)), R.id.again, 1);
		assertEquals(StartActivity.class.getName(), Photo.next().getComponent().getClassName());
		// No test writes WithoutTattoo/1.png, since Photo.write names files by nanoTime, so here
		// the photo is missing.
		start(1);
		assertEquals(StartActivity.class.getName(), Photo.next().getComponent().getClassName());
	}
}
