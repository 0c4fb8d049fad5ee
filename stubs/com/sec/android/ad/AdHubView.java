/*
 * Stand-in for the ad SDK's banner view (com.sec.android.ad), which no registry serves.
 * It has only the members the app calls and shows no ad, so it takes no room (no height):
 * startAd reports to the listener that no ad was received.
 */
package com.sec.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sec.android.ad.info.AdSize;

public class AdHubView extends View {

	private AdNotificationListener listener;

	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	public void init(Context context, String appId, AdSize size) {
	}

	public void setListener(AdNotificationListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		if (listener != null)
			listener.onAdFailed(this, new Exception("no ad service"));
	}
}
