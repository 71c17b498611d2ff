/*
 * Draws a photo stretched over the whole view with the chosen tattoo on top, and lets callers
 * move, zoom, fade and turn the tattoo before saving the combined picture as a PNG. The
 * constructor reads its inputs from static state: the tattoo index in ScanActivity, and the photo
 * source in MainActivity's gallery flag, path and time. Each adjuster changes one field and calls
 * invalidate(). paint() is used both by onDraw and by takeAPicture, so the saved file shows what
 * the screen shows.
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the photo that MainActivity names, scaled to the view, with the chosen tattoo over it. The
 * tattoo can be moved, zoomed, faded and turned, and the result saved to WithTattoo.
 */
public class CapturePreview extends SurfaceView {

	/**
	 * Stays null when decoding fails or the constructor catches an exception; paint() then draws
	 * the tattoo alone.
	 */
	Bitmap photo;
	Bitmap tattoo;
	/**
	 * Centre of the tattoo in view pixels, set once in onSizeChanged and later by moveLeft and
	 * moveTop.
	 */
	float left, top;
	/**
	 * Multiplied on each zoom step: two zoomIn calls give 1.1 × 1.1 = 1.21.
	 */
	float scale = 1;
	/**
	 * Degrees, changed in steps of 10 with no wrap-around.
	 */
	float angle = 0;
	/**
	 * Kept within 0..255 by the clamps in changePlus and changeMinus.
	 */
	int alpha = 255;

	public CapturePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// Runs before the try, so an index outside TATTOOS or a failed decode here is not caught
		// by the Toast handler.
		tattoo = BitmapFactory.decodeResource(getResources(), ScanActivity.TATTOOS[ScanActivity.chosen]);
		try {
			if (MainActivity.gallery) {
				InputStream in = context.getContentResolver().openInputStream(Uri.parse(MainActivity.path));
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} else {
				// Camera photos are read from the file that StartActivity named after
				// MainActivity.time.
				photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
						+ "/WithoutTattoo/" + MainActivity.time + ".png");
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The tattoo starts in the middle; later changes of size keep where the user put it.
		if (oldw == 0) {
			// Integer halves: a width of 301 puts the centre at 150.
			left = w / 2;
			top = h / 2;
		}
	}

	// Draws the photo and the tattoo, both for the screen and for the saved picture.
	private void paint(Canvas canvas) {
		// The destination rect is the whole view, so the aspect ratio is not kept: a 30×40 photo
		// fills a square view.
		if (photo != null)
			canvas.drawBitmap(photo, null, new Rect(0, 0, getWidth(), getHeight()), null);
		// Filtering smooths the tattoo once it is scaled or turned.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		// Translate, then rotate, then scale, so turning and zooming happen about the tattoo's
		// centre at (left, top); drawing at minus half its size centres it there. restore() keeps
		// these transforms off later drawing.
		canvas.save();
		canvas.translate(left, top);
		canvas.rotate(angle);
		canvas.scale(scale, scale);
		canvas.drawBitmap(tattoo, -tattoo.getWidth() / 2f, -tattoo.getHeight() / 2f, paint);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint(canvas);
	}

	public void zoomIn() {
		scale *= 1.1f;
		invalidate();
	}

	public void zoomOut() {
		scale /= 1.1f;
		invalidate();
	}

	// Fainter
	public void changePlus() {
		// Each step takes 25 away: 255, 230, 205 … 5, then 0, where it stays.
		alpha = Math.max(0, alpha - 25);
		invalidate();
	}

	// Stronger
	public void changeMinus() {
		// Adds 25 up to the 255 ceiling: 230 goes back to 255, and 255 stays at 255.
		alpha = Math.min(255, alpha + 25);
		invalidate();
	}

	public void changeRotatePlus() {
		angle += 10;
		invalidate();
	}

	public void changeRotateMinus() {
		angle -= 10;
		invalidate();
	}

	// x and y are raw screen coordinates.
	public void moveLeft(int x) {
		// Converts a raw screen x to view coordinates: x = 140 with the view's left edge at screen
		// x 100 gives left = 40.
		int[] location = new int[2];
		getLocationOnScreen(location);
		left = x - location[0];
		invalidate();
	}

	public void moveTop(int y) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		top = y - location[1];
		invalidate();
	}

	/**
	 * Renders at the view's current size; a zero size makes createBitmap throw, and the catch
	 * below turns that into the message.
	 */
	public void takeAPicture() {
		// The catch below means stopProgress is reached on success and on failure.
		MainActivity.startProgress();
		String message;
		try {
			Bitmap picture = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			paint(new Canvas(picture));
			File dir = new File(Environment.getExternalStorageDirectory(), "WithTattoo");
			dir.mkdirs();
			// Each save gets a new file named by the current millisecond.
			File file = new File(dir, System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value has no effect.
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// Also adds the saved file to the device's image collection; any exception it throws
			// ends up in the message.
			MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
					file.getAbsolutePath(), file.getName(), file.getName());
			// Photo.saved() in the tests strips this "Saved to " prefix to find the file.
			message = "Saved to " + file.getAbsolutePath();
		} catch (Exception e) {
			message = e.getMessage();
		}
		MainActivity.stopProgress();
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}
}
