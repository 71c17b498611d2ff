// Stand-in for the Unity Ads SDK: initialize loads an empty ad at once, and show() shows nothing
// and finishes it at once as COMPLETED.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

	public enum FinishState {
		COMPLETED
	}

	public enum UnityAdsError {
	}

	private static boolean ready;
	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
		ready = true;
	}

	public static void setListener(IUnityAdsListener l) {
		listener = l;
	}

	public static boolean isReady() {
		return ready;
	}

	public static void show(Activity activity) {
		ready = false;
		if (listener != null)
			listener.onUnityAdsFinish("", FinishState.COMPLETED);
	}
}
