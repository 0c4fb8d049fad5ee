/*
 * Stand-in for the ad SDK's banner sizes (com.sec.android.ad.info): the one size the app asks for.
 */
package com.sec.android.ad.info;

public enum AdSize {
	BANNER
}
