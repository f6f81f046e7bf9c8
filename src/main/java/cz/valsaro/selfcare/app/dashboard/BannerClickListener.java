/*
 * Click handler for the default banner image; it reports position -1 because that image is not a
 * pager page.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
	
	private final BannerWidget banner;
	
	BannerClickListener(BannerWidget banner)
	{
		this.banner = banner;
	}
	
	@Override
	public void onClick(View v) {
		banner.listener.onBannerClick(-1);
	}
}
