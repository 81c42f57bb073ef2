/*
 * startRotate and stopRotate have empty bodies, so calling them in any order, or not at all, shows
 * and hides nothing. BannerAdCallback is what a screen implements to answer a tapped banner and to
 * name the analytics event for that tap.
 */
package com.dralatix.conference.ad;

/**
 * Stand-in for the rotating banner ad service, which is not part of this project: it shows no
 * ads. Screens keep their calls to start and stop the rotation.
 */
public class RotatingBannerAds {

	/**
	 * What a screen that shows banners answers when a banner is tapped.
	 */
	public interface BannerAdCallback {
		void onBannerAdClick(String bannerId, String title, String url);

		String getOnBannerAdClickAnalyticsEvent();
	}

	public void startRotate() {
	}

	public void stopRotate() {
	}
}
