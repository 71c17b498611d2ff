// Stand-in for the Appnext SDK's interstitial: a load completes at once with an empty ad, and
// showAd() shows nothing and closes it at once.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {

	private boolean loaded;
	private OnAdClosed callback;

	public Interstitial(Context context, String placementId) {
	}

	public void loadAd() {
		loaded = true;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void setOnAdClosedCallback(OnAdClosed callback) {
		this.callback = callback;
	}

	public void showAd() {
		loaded = false;
		if (callback != null)
			callback.onAdClosed();
	}
}
