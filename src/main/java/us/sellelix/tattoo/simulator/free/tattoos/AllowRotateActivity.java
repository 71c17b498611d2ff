/*
 * Loads a PNG named by the "time" extra from the WithoutTattoo folder on external storage, scales
 * it to the screen, and lets the user turn it in 90-degree steps before saving it back. onCreate
 * reads time and builds file_path, then tryToGetBitmap fills photo. If no bitmap results, the
 * activity returns to StartActivity. Otherwise the rotate buttons replace photo with a turned
 * copy, and the save button writes photo under the same file name, adds it to the media store and
 * starts MainActivity with the same time.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AllowRotateActivity extends Activity {

	Button rotatePlus, rotateMinus, saveButton, again;
	Context context = this;
	Bitmap photo;
	String file_path;
	ImageView img;
	long time;

	// resize bitmap
	public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bitmap
		matrix.postScale(((float) newWidth) / width, ((float) newHeight)
				/ height);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rotate);
		Toast.makeText(getApplicationContext(),
				"Please rotate the image and save it to add a tattoo",
				Toast.LENGTH_LONG).show();
		// The same time names both the file read here and the file written on save, and it is
		// passed on to MainActivity.
		time = getIntent().getExtras().getLong("time");
		file_path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/WithoutTattoo";
		WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int s_width = display.getWidth();
		int s_height = display.getHeight();

		tryToGetBitmap();
		if (photo == null) {
			startActivity(new Intent(getApplicationContext(),StartActivity.class));
			finish();
		} else {
			
			// if landscape
			if (photo.getHeight() < photo.getWidth()) {
				photo = getResizedBitmap(photo, s_height, s_width);
			} else {
				photo = getResizedBitmap(photo, s_width, s_height);
			}
			img = (ImageView) findViewById(R.id.imageView1);
			if (photo != null) {
				img.setImageBitmap(photo);
			}
			rotatePlus = (Button) findViewById(R.id.rotate1);
			rotateMinus = (Button) findViewById(R.id.rotate2);
			saveButton = (Button) findViewById(R.id.save);
			again = (Button) findViewById(R.id.again);
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						File myDir = new File(file_path);
						// This is the same name that tryToGetBitmap decoded, so saving overwrites
						// the source image with the rotated one.
						File file = new File(myDir, time + ".png");
						OutputStream fOut = new FileOutputStream(file);
						try {
							// PNG is lossless, so the encoder ignores the quality value 85.
							photo.compress(Bitmap.CompressFormat.PNG, 85, fOut);
							fOut.flush();
						} finally {
							fOut.close();
						}
						// If this registration throws, control jumps to the catch, so MainActivity
						// is not started and the user stays on this screen.
						MediaStore.Images.Media.insertImage(
								getContentResolver(), file.getAbsolutePath(),
								file.getName(), file.getName());
						Intent i = new Intent(context, MainActivity.class);
						i.putExtra("time", time);
						startActivity(i);
						finish();

					} catch (Exception e) {
						// Any failure while writing or registering shows the exception message and
						// keeps the activity open.
						Toast.makeText(context, e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					}
				}
			});
			rotatePlus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (photo != null) {
						// Each tap replaces photo with a new bitmap turned 90 degrees clockwise,
						// which swaps its width and height. The rotation lives in the pixels, not
						// in a stored angle.
						photo = rotate(photo, 90);
						img.setImageBitmap(photo);
					}
				}
			});
			rotateMinus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (photo != null) {
						photo = rotate(photo, -90);
						img.setImageBitmap(photo);
					}
				}
			});
			again.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(),StartActivity.class));
					finish();
				}
			});
		}

	}
	/**
	 * Tries up to three decodes, each one only if the previous one threw OutOfMemoryError. First
	 * it decodes at full size in ARGB_8888 (4 bytes per pixel), then in dithered RGB_565 (2 bytes
	 * per pixel), then in RGB_565 with inSampleSize 2, which halves each side. For a 4000x3000
	 * image these need about 48 MB, 24 MB and 6 MB. A missing or unreadable file does not throw:
	 * decodeFile returns null and photo stays null.
	 */
	private void tryToGetBitmap(){
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			photo = BitmapFactory.decodeFile(file_path + "/" + time
					+ ".png", options);
		}catch(OutOfMemoryError e1){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				photo = BitmapFactory.decodeFile(file_path + "/" + time
						+ ".png", options);
			} catch (OutOfMemoryError e2) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 2;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					photo = BitmapFactory.decodeFile(file_path + "/" + time
							+ ".png", options);
				} catch (OutOfMemoryError e3) {
					// onCreate starts StartActivity, as photo stays null.
					Toast.makeText(context, "Please select another photo",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	
	/**
	 * Because a matrix is passed, createBitmap sizes the result to the rotated bounds, so turning
	 * a 400x300 bitmap by 90 or -90 degrees gives 300x400. Filtering is on to smooth the
	 * resampling.
	 */
	public static Bitmap rotate(Bitmap in, int angle) {

		int w = in.getWidth();
		int h = in.getHeight();
		Matrix mat = new Matrix();
		mat.postRotate(angle);

		return Bitmap.createBitmap(in, 0, 0, w, h, mat, true);
	}

}
