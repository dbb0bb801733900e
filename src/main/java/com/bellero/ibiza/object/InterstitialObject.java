/*
 * Holds a single interstitial string value, empty until it is set.
 */
package com.bellero.ibiza.object;

public class InterstitialObject extends BaseObject {
	public String interstitial = "";
}
