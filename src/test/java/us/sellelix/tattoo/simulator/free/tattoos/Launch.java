/*
 * Starts the app the way a launcher would and saves a picture of its first screen. It asks the
 * PackageManager for the activity that answers MAIN with the LAUNCHER category in this package,
 * builds that activity under Robolectric, draws its decor view into a bitmap, and writes
 * target/start.png relative to the working directory.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a launcher would, and writes its screen to
 * target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// resolveActivity returns null when nothing in the package answers the launcher intent,
		// and the .activityInfo access then throws.
		String name = context.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// asSubclass fails at once if the resolved class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
				.setup().get();
		View screen = activity.getWindow().getDecorView();
		// The decor view has a size only after setup() has laid it out; createBitmap rejects a
		// width or height of zero.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// FileOutputStream does not create folders, so target/ must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + name + "; its screen is in target/start.png");
	}
}
