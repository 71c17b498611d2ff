package us.sellelix.tattoo.simulator.free.tattoos;

import android.app.Activity;
import android.os.Bundle;

/** Shows the first offer over the whole screen, with a button that opens its market page. */
public class Fullscreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		findViewById(R.id.install).setOnClickListener(
				OfferWall.showOffer(this, findViewById(R.id.offer), 0));
	}
}
