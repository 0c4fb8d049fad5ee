/*
 * Stand-in for the ad SDK's listener interface (com.sec.android.ad): the two callbacks the app
 * implements.
 */
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView adHubView);

	void onAdFailed(AdHubView adHubView, Exception e);
}
