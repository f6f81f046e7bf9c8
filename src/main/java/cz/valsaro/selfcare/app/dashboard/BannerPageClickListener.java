/*
 * Click handler for one banner pager page that forwards that page's adapter position to the widget
 * listener.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

final class BannerPageClickListener implements View.OnClickListener {
	
	private final BannerWidget banner;
	private final int position;
	
	BannerPageClickListener(BannerWidget banner, int position)
	{
		this.banner = banner;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		banner.listener.onBannerClick(position);
	}
}
