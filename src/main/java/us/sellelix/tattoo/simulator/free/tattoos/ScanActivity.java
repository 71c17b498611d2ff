package us.sellelix.tattoo.simulator.free.tattoos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Lists the tattoos. Tapping one makes it the tattoo that CapturePreview draws and returns to the
 * editor, which keeps the photo of its earlier launch.
 */
public class ScanActivity extends Activity {

	static final int[] TATTOOS = { R.drawable.tattoo1, R.drawable.tattoo2, R.drawable.tattoo3 };
	static int chosen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		LinearLayout list = (LinearLayout) findViewById(R.id.tattoos);
		for (int i = 0; i < TATTOOS.length; i++) {
			final int n = i;
			ImageView image = new ImageView(this);
			image.setImageResource(TATTOOS[i]);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chosen = n;
					Intent i = new Intent(getApplicationContext(), MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			});
			list.addView(image);
		}
	}
}
