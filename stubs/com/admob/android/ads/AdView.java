/*
 * Stand-in for the ad service's banner view, which no registry serves and which is not rebuilt here.
 * It shows no ad, never has one and fetches nothing: no network is reached.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean hasAd() {
		return false;
	}

	public void requestFreshAd() {
	}
}
