/*
 * Stand-in for the Chartboost SDK's delegate, which no registry here serves: the callbacks the
 * game's activity overrides, doing nothing until overridden.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
	public void didCloseInterstitial(String location) {
	}

	public void didCloseMoreApps(String location) {
	}
}
