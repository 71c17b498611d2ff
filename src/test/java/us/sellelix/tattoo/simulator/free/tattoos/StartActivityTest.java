/*
 * Tests the launcher's camera and gallery paths by clicking a button, taking the intent it
 * started, and feeding back a result. A content provider registered under the MediaStore authority
 * answers the scan call that Android makes on the camera's file: Uri, returning the same file. The
 * tests then check which screen follows and that it loads the photo.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	StartActivity activity = Robolectric.setupActivity(StartActivity.class);

	/**
	 * The device's media scanner: for an app that targets SDK 22, Android scans the camera's
	 * file: Uri before the camera gets it. This one hands the same file back.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * arg is the file's path; the returned Uri names that same file.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * True tells Android the provider loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations are not used by these tests and answer with null or 0.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	{
		// Field initializers and this block run in textual order, so the activity is built first;
		// it makes no media call until a button is clicked.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * Clicks the button, takes the intent it started, and returns it after delivering the given
	 * result to the activity.
	 */
	private Intent answer(int button, int result, Intent data) {
		Photo.click(activity, button, 1);
		Intent asked = Photo.next();
		shadowOf(activity).receiveResult(asked, result, data);
		return asked;
	}

	@Test
	public void cameraPhotoGoesToRotation() throws Exception {
		// Null data works for the camera because onActivityResult does not read data for that
		// request.
		Intent capture = answer(R.id.camera, Activity.RESULT_OK, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the file that the camera would have written.
		Photo.write(new File(output.getPath()), 20, 40, 0xFF336699);

		Intent next = Photo.next();
		// The rotation screen's time extra must name the same file the camera was told to write.
		assertEquals(Environment.getExternalStorageDirectory() + "/WithoutTattoo/"
				+ next.getLongExtra("time", 0) + ".png", output.getPath());
		Activity rotate = Robolectric.buildActivity(AllowRotateActivity.class, next).setup().get();
		ImageView image = rotate.findViewById(R.id.imageView1);
		assertEquals(0xFF336699, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void galleryPhotoGoesToTheEditor() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
		Photo.write(file, 20, 40, 0xFF996633);
		// The gallery answers with the picked file's Uri as data.
		Intent pick = answer(R.id.gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Intent next = Photo.next();
		assertEquals(Uri.fromFile(file).toString(), next.getStringExtra("uri"));
		Photo.click(Photo.editor(next), R.id.button7, 1);
		// The editor opens the Uri string through the content resolver, so the saved corner pixel
		// is the photo's colour.
		assertEquals(0xFF996633, Photo.saved().getPixel(1, 1));
	}

	@Test
	public void cancelledCameraStartsNothing() {
		// A non-OK result returns early, so nothing is started.
		answer(R.id.camera, Activity.RESULT_CANCELED, null);
		assertNull(Photo.next());
	}
}
