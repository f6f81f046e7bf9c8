/*
 * Dashboard widget that shows marketing campaigns as a looping image pager with a page indicator,
 * falling back to a built-in default banner. bindData reads the campaign cache entry from the
 * session and picks one display: a default pager page, a static default image with the pager
 * hidden, or one page per campaign starting at a stored campaign position. Each page picks square
 * and wide image URLs through findImageInfo, using the user's theme, the app language and a stored
 * scale, and loads them with Glide. Clicks on pages or on the default image go to the listener
 * that BaseWidget.attach stores.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.common.collect.Lists;

import cz.valsaro.core.api.selfcare.exponea.CampaignCacheEntry;
import cz.valsaro.core.api.selfcare.exponea.data.Campaign;
import cz.valsaro.core.api.selfcare.exponea.data.CampaignImageInfo;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignResponseServiceData;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.LoopViewPager;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.widget.BannerImageView;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Widget visualizing campaign data as banner.
 */
public class BannerWidget extends BaseWidget {
    private LoopViewPager pager;
    private CircleIndicator indicator;
    /**
     * Static image shown in place of the pager when the campaign entry has no service data; clicks
     * on it report position -1.
     */
    private ImageView defaultImage;

    /**
     * Listener to the banner events
     */
    public interface BannerListener {

        /**
         * Event triggered by click on the banner
         */
        void onBannerClick(int position);

        /**
         * Event triggered after the campaign data got bound or when no campaign entry is available
         */
        void onEmpty();
    }

    /**
     * Pager adapter with one BannerImageView page per campaign; the page view itself is returned
     * as the key object, which isViewFromObject relies on.
     */
    final class BannerPagerAdapter extends PagerAdapter {

        private List<Campaign> campaigns;

        BannerPagerAdapter(List<Campaign> campaigns) {
            this.campaigns = campaigns;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BannerImageView view = (BannerImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.widget_banner_page, container, false);
            final Campaign campaign = campaigns.get(position);
            // The built-in default campaign gets no downloaded images: both bitmaps are set to
            // null and no request is made.
            if (campaign.equals(Campaign.DEFAULT_CAMPAIGN)) {
                view.setWideBitmap(null);
                view.setSquareBitmap(null);
            } else {
                // Theme preference 0 selects the light image set; any other value selects dark.
                final CampaignImageInfo.Theme theme = AppPreferences.getTheme(BannerWidget.this.container.getContext()) == 0
                        ? CampaignImageInfo.Theme.LIGHT
                        : CampaignImageInfo.Theme.DARK;
                final String language = App.getCurrentLanguage().locale.getLanguage();
                // Scale comes from the "prefs" shared preferences and is 1 when "banner_scale" was
                // never written.
                final int scale = BannerWidget.this.container.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("banner_scale", 1);

                // Both lookups use the phone device type and the campaign's Android image list and
                // differ only in size, so a page may get one image and not the other.
                final CampaignImageInfo squareImageInfo = findImageInfo(campaign.getPlatforms().getAndroid().getImages(), CampaignImageInfo.DeviceType.PHONE, CampaignImageInfo.Size.NORNAL, theme, language, scale);
                final CampaignImageInfo wideImageInfo = findImageInfo(campaign.getPlatforms().getAndroid().getImages(), CampaignImageInfo.DeviceType.PHONE, CampaignImageInfo.Size.WIDE, theme, language, scale);
                final String squareUrl = squareImageInfo != null ? squareImageInfo.getImageURL() : null;
                final String wideUrl = wideImageInfo != null ? wideImageInfo.getImageURL() : null;

                if (squareUrl != null) {
                    // Returning false from both listener callbacks lets Glide go on with its
                    // normal handling, so the target still receives the drawable or the failure.
                    Glide.with(BannerWidget.this.container.getContext()).load(squareUrl).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            GlideDrawable drawable = resource;
                            // The square image reaches the view only here, by taking the bitmap
                            // out of the loaded drawable.
                            view.setSquareBitmap(((GlideBitmapDrawable) drawable.getCurrent()).getBitmap());
                            return false;
                        }
                    }).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The listener above passes the bitmap to the view.
                        }
                    });
                } else {
                    view.setSquareBitmap(null);
                }

                if (wideUrl != null) {
                    Glide.with(BannerWidget.this.container.getContext()).load(wideUrl).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            GlideDrawable drawable = resource;
                            // The wide image reaches the view twice: here as a bitmap, and as the
                            // drawable of the request that loads into the view.
                            view.setWideBitmap(((GlideBitmapDrawable) drawable.getCurrent()).getBitmap());
                            return false;
                        }
                    }).into(view);
                } else {
                    view.setWideBitmap(null);
                }
            }
            // Each page carries its own position, so a click reports which campaign was tapped.
            view.setOnClickListener(new BannerPageClickListener(BannerWidget.this, position));
            // The page must be added to the container here; destroyItem removes the same view
            // object.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return campaigns.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);

        defaultImage = (ImageView) view.findViewById(R.id.default_banner_image);
        defaultImage.setOnClickListener(new BannerClickListener(this));
        this.pager = (LoopViewPager) view.findViewById(R.id.pager_banner);
        this.indicator = (CircleIndicator) view.findViewById(R.id.indicator_banner);
    }

    @Override
    public final void bindData(SelfCareSession session, boolean swipeActive) {
        super.bindData(session, swipeActive);

        // Without a session only the default pager page is shown, and the listener is not
        // notified.
        if (session == null) {
            showDefaultBanner();
            return;
        }

        CampaignCacheEntry campaignEntry = session.getCacheEntry(CampaignCacheEntry.class);
        // With no cached campaign entry the pager keeps what it showed before, and only the
        // listener is told.
        if (campaignEntry == null) {
            listener.onEmpty();
        } else if (campaignEntry.getServiceData() == null) {
            // An entry without service data shows the static default image and hides the pager;
            // the pager is still given the default page.
            defaultImage.setImageDrawable(ContextCompat.getDrawable(defaultImage.getContext(), R.drawable.img_banner_2_wide));
            defaultImage.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            showDefaultBanner();
        } else {
            defaultImage.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);

            final List<Campaign> campaigns = ((CampaignResponseServiceData) campaignEntry.getServiceData()).getCampaigns();

            // show backup image if no campaign(s) found
            if (campaigns ==null || campaigns.isEmpty()) {
                 showDefaultBanner();
            } else {
                // A copy of the cached list goes to the adapter, so the adapter does not hold the
                // list object kept by the cache entry.
                showCampaigns(Lists.newArrayList(campaigns));
                // The start page is the campaign position that the service data reports for this
                // context, applied after the adapter is set so that the page exists.
                int pagerPosition = campaignEntry.getServiceData().getCurrentCampaignPosition(container.getContext());
                pager.setCurrentItem(pagerPosition);
            }
        }

        // Reached on every path except the null-session one, so the listener is notified after
        // each bind that has a session.
        listener.onEmpty();
    }

    private void showDefaultBanner() {
        showCampaigns(Lists.newArrayList(Campaign.DEFAULT_CAMPAIGN));
    }

    private void showCampaigns(List<Campaign> campaigns) {
        // Boundary looping is on only with two or more pages, so a single default page does not
        // wrap onto itself.
        pager.setBoundaryLooping(campaigns.size() > 1);
        pager.setAdapter(new BannerPagerAdapter(campaigns));
        // The indicator is attached after the adapter is set, because CircleIndicator builds its
        // dots from the pager's adapter.
        indicator.setViewPager(pager);
        pager.setBoundaryCaching(false);
        pager.loopAdapter.notifyDataSetChanged();
    }

    /**
     * Finds {@link CampaignImageInfo} for specified banner image properties. If no exact match can be
     * found searches for a close enough match (e.g. for another language if not one found for required language).
     * <p>
     * Search order:
     * 1. exact match
     * 2. match all except theme
     * 3. match device type, size and scale
     * 4. match device type and size only
     *
     * @param bannerImageInfoList list of available banner images
     * @param deviceType          device type
     * @param size                banner image size
     * @param theme               banner image theme
     * @param language            language
     * @param scale               image scale
     * @return banner image info or {@code null} if there is no required banner image in {@code bannerImageInfoList}
     * @throws IllegalArgumentException if the list is null or the device type or size is missing or unknown
     */
    public static CampaignImageInfo findImageInfo(@NonNull List<CampaignImageInfo> bannerImageInfoList,
                                                  @NonNull CampaignImageInfo.DeviceType deviceType,
                                                  @NonNull CampaignImageInfo.Size size, CampaignImageInfo.Theme theme,
                                                  String language,
                                                  int scale) {

        if (bannerImageInfoList == null) {
            throw new IllegalArgumentException("bannerImageInfoList cannot be null");
        }
        if (deviceType == null || deviceType == CampaignImageInfo.DeviceType.UNKNOWN) {
            throw new IllegalArgumentException("bad device type: " + deviceType);
        }
        if (size == null || size == CampaignImageInfo.Size.UNKNOWN) {
            throw new IllegalArgumentException("bad size: " + size);
        }

        // #1 match all
        for (final CampaignImageInfo imageInfo : bannerImageInfoList) {
            // Within each pass the first matching entry in list order wins, and a null theme or
            // language matches any entry. Example: asking for PHONE, WIDE, DARK, "cs", scale 2
            // from a list holding (PHONE, WIDE, LIGHT, "cs", 2) then (PHONE, WIDE, DARK, "en", 2):
            // pass 1 rejects the first on theme and the second on language, and pass 2 returns the
            // first.
            if (deviceType == imageInfo.getDeviceType() &&
                    size == imageInfo.getSize() &&
                    (theme == null || theme == imageInfo.getTheme()) &&
                    (language == null || language.equals(imageInfo.getLanguage())) &&
                    (scale == imageInfo.getScale())) {
                return imageInfo;
            }
        }

        // #2 match all except theme
        for (final CampaignImageInfo imageInfo : bannerImageInfoList) {
            if (deviceType == imageInfo.getDeviceType() &&
                    size == imageInfo.getSize() &&
                    (language == null || language.equals(imageInfo.getLanguage())) &&
                    (scale == imageInfo.getScale())) {
                return imageInfo;
            }
        }

        // #3 match device type, size and scale
        for (final CampaignImageInfo imageInfo : bannerImageInfoList) {
            // From this pass on the language is ignored as well, so an image in another language
            // is returned rather than nothing.
            if (deviceType == imageInfo.getDeviceType() &&
                    size == imageInfo.getSize() &&
                    (scale == imageInfo.getScale())) {
                return imageInfo;
            }
        }

        // #4 match only device type and size
        for (final CampaignImageInfo imageInfo : bannerImageInfoList) {
            // The last pass ignores scale too; null is returned only when no entry has the
            // requested device type and size.
            if (deviceType == imageInfo.getDeviceType() &&
                    size == imageInfo.getSize()) {
                return imageInfo;
            }
        }

        // not found
        return null;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_banner;
    }

    @Override
    public final void setPosition(int position) {
        // not used
    }

    @Override
    public final int getSize() {
        // Returns the ID of an integer resource, not the size value itself.
        return R.integer.widget_banner_size;
    }

    @Override
    public final int getWidgetType() {
        // WidgetKind.SECOND has the value 2.
        return WidgetKind.SECOND;
    }
}
