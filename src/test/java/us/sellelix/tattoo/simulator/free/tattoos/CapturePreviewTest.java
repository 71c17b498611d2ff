/*
 * Tests the editor's tattoo view by pressing editor buttons, saving, and reading pixels back from
 * the saved PNG. Every test starts with a 30×40 skin-coloured photo and tattoo 1, drawn at the
 * view's centre (x, y).
 */
package us.sellelix.tattoo.simulator.free.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapturePreviewTest {

	/**
	 * Skin is pure green and ink pure blue, so the two can be measured apart in a blend: ink only
	 * adds blue and skin only adds green.
	 */
	static final int SKIN = 0xFF00AA00, INK = 0xFF0000CC;

	MainActivity activity;
	CapturePreview capture;
	int x, y;

	public CapturePreviewTest() throws Exception {
		// the second tattoo: a square of 48 pixels on a ground of 64
		ScanActivity.chosen = 1;
		activity = Photo.editor(new Intent().putExtra("time", Photo.write(30, 40, SKIN)));
		capture = activity.findViewById(R.id.mySurfaceView);
		// The view has its laid-out size here because Photo.editor runs setup().
		x = capture.getWidth() / 2;
		y = capture.getHeight() / 2;
	}

	private Bitmap save() {
		Photo.click(activity, R.id.button7, 1);
		return Photo.saved();
	}

	/**
	 * With alpha a, blue should be 204·a/255 and green 170·(255−a)/255. For a = 230 that gives
	 * blue 184 and green 15, within 2 for rounding.
	 */
	private static void assertBlend(int alpha, int pixel) {
		assertEquals(Color.blue(INK) * alpha / 255, Color.blue(pixel), 2);
		assertEquals(Color.green(SKIN) * (255 - alpha) / 255, Color.green(pixel), 2);
	}

	@Test
	public void draggedFadedTattooIsSavedAndVibrates() {
		int[] screen = new int[2];
		capture.getLocationOnScreen(screen);
		// The test expects this move to put the tattoo's centre at view point (40, 60).
		capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
				screen[0] + 40, screen[1] + 60, 0));
		Photo.click(activity, R.id.button3, 1);
		Photo.click(activity, R.id.button4, 1);
		Bitmap saved = save();
		assertEquals(capture.getWidth(), saved.getWidth());
		// With the tattoo moved away, the centre shows bare skin.
		assertEquals(SKIN, saved.getPixel(x, y));
		// The two clicks above are expected to leave alpha one step of 25 below full.
		assertBlend(230, saved.getPixel(40, 60));
		Photo.click(activity, R.id.button4, 1);
		assertBlend(205, save().getPixel(40, 60));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void zoomAndTurnChangeWhereTheTattooReaches() {
		Bitmap saved = save();
		// The square's half side is 24 at scale 1: x+26 is outside it and (x+22, y+22) is inside
		// its corner.
		assertEquals(SKIN, saved.getPixel(x + 26, y));
		assertEquals(INK, saved.getPixel(x + 22, y + 22));
		// Two zoom steps give 1.21 × 24 ≈ 29, which reaches x+26.
		Photo.click(activity, R.id.button1, 2);
		assertEquals(INK, save().getPixel(x + 26, y));
		Photo.click(activity, R.id.button2, 2);
		assertEquals(SKIN, save().getPixel(x + 26, y));
		// A 10-degree turn takes the corner point, about 31 pixels from the centre, to about 25.5
		// along one tattoo axis, past the half side of 24.
		Photo.click(activity, R.id.button5, 1);
		assertEquals(SKIN, save().getPixel(x + 22, y + 22));
		Photo.click(activity, R.id.button6, 1);
		assertEquals(INK, save().getPixel(x + 22, y + 22));
	}
}
