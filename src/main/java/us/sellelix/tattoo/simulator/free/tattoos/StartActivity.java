package us.sellelix.tattoo.simulator.free.tattoos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * The launcher: the user takes a photo with the camera, which AllowRotateActivity then turns
 * upright, or picks one from the gallery, which goes straight to MainActivity.
 */
public class StartActivity extends Activity {

	// Preference keys under which MainActivity records the accepted rating and more-apps questions.
	public static final String PREFS_RATED = "rated";
	public static final String PREFS_OTHER_APPS = "otherApps";

	static final int CAMERA = 1;
	static final int GALLERY = 2;
	long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the photo to WithoutTattoo/<time>.png, where
				// AllowRotateActivity reads it.
				time = System.currentTimeMillis();
				File dir = new File(Environment.getExternalStorageDirectory(), "WithoutTattoo");
				dir.mkdirs();
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, time + ".png")));
				startActivityForResult(i, CAMERA);
			}
		});
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == CAMERA) {
			Intent i = new Intent(this, AllowRotateActivity.class);
			i.putExtra("time", time);
			startActivity(i);
		} else if (data != null && data.getData() != null) {
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("uri", data.getData().toString());
			startActivity(i);
		}
	}
}
