package us.sellelix.tattoo.simulator.free.tattoos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Test helpers: plain photos where the app reads them, the pictures it saves, and clicks. */
class Photo {

	/** Writes a photo of one colour to WithoutTattoo/<time>.png and returns its time. */
	static long write(int width, int height, int color) throws Exception {
		long time = System.nanoTime();
		File dir = new File(Environment.getExternalStorageDirectory(), "WithoutTattoo");
		dir.mkdirs();
		write(new File(dir, time + ".png"), width, height, color);
		return time;
	}

	static void write(File file, int width, int height, int color) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The picture that the editor saved last, found through the path its Toast names. */
	static Bitmap saved() {
		return BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
	}

	static MainActivity editor(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void click(Activity activity, int id, int times) {
		for (int i = 0; i < times; i++)
			activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
