/*
 * Dashboard card that shows how much of one usage category is left for the session, read from the
 * cached usage response rather than fetched. onViewCreated resolves the category from the
 * arguments and gathers the card's views into an IndicatorPanel. bindData relies on that holder,
 * so it must run afterwards. It finds the matching Usage and fills the progress wheel with
 * remaining and total, fills the unlimited layout, or shows the empty state. getSize,
 * getWidgetType and isAvailable query the same cache on the app's current session to decide size,
 * type and whether the card is offered. Clicks reach the host through UsageWidgetListener via
 * CategoryClickListener and TopUpClickListener2.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.DataSubCategory;
import cz.valsaro.core.api.selfcare.data.UnitName;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.util.ui.IndicatorPanel;
import cz.valsaro.selfcare.util.ui.RangeDoubleFormatter;
import cz.valsaro.selfcare.util.ui.RangeLongFormatter;
import cz.valsaro.selfcare.util.ui.RangeMinutesFormatter;
import cz.valsaro.selfcare.util.ui.RangeUnitFormatter;
import cz.valsaro.selfcare.util.ui.RangeValueFormatter;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.IndicatorLayout;
import cz.valsaro.selfcare.widget.ProgressWheel3T;

public class UsageWidget extends BaseWidget
{
    /** View holder */
    private IndicatorPanel views;
    /**
     * Set from the arguments in onViewCreated. bindData matches usages against it, and
     * CategoryClickListener reports it back to the host.
     */
    Category category;

    /**
     * Host callbacks: a content click reports the category, and the top-up button on a stream-on
     * data card requests a top-up.
     */
    public interface UsageWidgetListener
    {
        void onTopUpRequested();

        void onCategorySelected(Category category);
    }

    @Override
    public final void onViewCreated(View view)
    {
        super.onViewCreated(view);
        category = getCategory();
        // The panel is filled completely before it is stored in views, which bindData and
        // setPosition then read.
        IndicatorPanel panel = new IndicatorPanel(category);
        panel.context = view.getContext();
        panel.primaryIndicator = (IndicatorLayout) view.findViewById(R.id.indicator);
        panel.usageLayout = (ViewGroup) view.findViewById(R.id.lay_usage);
        // The wheel and the unlimited-layout children are looked up inside their parent groups, so
        // each parent must be found before its children.
        panel.progressWheel = (ProgressWheel3T) panel.usageLayout.findViewById(R.id.progress_wheel);
        panel.unlimitedLayout = (ViewGroup) view.findViewById(R.id.lay_usage_unlimited);
        panel.unlimitedLabel = (TextView) panel.unlimitedLayout.findViewById(R.id.txt_usage_unlimited_label);
        panel.unlimitedValue = (TextView) panel.unlimitedLayout.findViewById(R.id.txt_usage_unlimited_value);
        panel.secondaryIndicator = (IndicatorLayout) panel.unlimitedLayout.findViewById(R.id.indicator_row);
        panel.unlimitedDescription = (AppCompatTextView) panel.unlimitedLayout.findViewById(R.id.unlimited_description);
        panel.topUpButton = (Button) panel.unlimitedLayout.findViewById(R.id.btn_stream_on_top_up);
        // The unlimited value gets its size from a dimension resource in sp and a normal typeface,
        // whatever the layout declares.
        final float textSize = DisplayUtils.getDimensionSp(panel.context, R.dimen.text_size_largest);
        panel.unlimitedValue.setTextSize(textSize);
        panel.unlimitedValue.setTypeface(null, Typeface.NORMAL);
        this.views = panel;
    }

    @Override
    public final void bindData(SelfCareSession sds, boolean animate)
    {
        // A cache state of NONE means no usage data is cached for the session, and the card will
        // show its empty state.
        final UsageCacheEntry2 usageCacheEntry = sds.getCacheEntry(UsageCacheEntry2.class);
        ApiDataCache.DataState cacheState = ApiDataCache.getCacheState(usageCacheEntry);
        Usage usage = null;
        if (cacheState != ApiDataCache.DataState.NONE) {
            final UsageResponseServiceData2 serviceData = usageCacheEntry.getServiceData();
            usage = DashboardHelper.findUsage(serviceData.getUsages(), category);

            // Resetting the state to NONE sends control to showEmpty below. It also ensures usage
            // is non-null inside the switch, where usage.getCategory() is called without a check.
            if (usage == null)
            {
                cacheState = ApiDataCache.DataState.NONE;
            }
        }

        // The content is clickable only when real data exists for a known category. Passing null
        // removes a listener left from an earlier bind.
        if (usage != null && category != Category.UNKNOWN)
        {
            views.setContentClickListener(new CategoryClickListener(this));
        }
        else
        {
            views.setContentClickListener(null);
        }

        if (cacheState != ApiDataCache.DataState.NONE) {
            final Context context = container.getContext();
            // The unit derived from the usage's own category picks the branch. Every branch
            // returns by itself, so one bind fills the card only once.
            UnitName unitName = DashboardWidgets.getUnitName(usage.getCategory());
            switch (unitName) {
                case UNITS:
                    // Unlimited usage hides the wheel and shows the unlimited layout with the
                    // infinity sign; SMS, MMS and minutes repeat this block.
                    if (usage.isUnlimited()) {
                        views.usageLayout.setVisibility(View.GONE);
                        views.unlimitedLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLabel.setText(views.getUnlimitedLabel());
                        views.unlimitedValue.setText("\u221e");
                        return;
                    }
                    // Any exception while reading or parsing the values lands in the catch below.
                    // Examples are a missing or non-numeric remaining or total; the card then
                    // falls back to the empty state.
                    try {
                        int percent = usage.getPercent();
                        double remaining = Double.parseDouble(usage.getRemaining());
                        double total = Double.parseDouble(usage.getTotal());
                        String zone = usage.getZone();
                        views.usageLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLayout.setVisibility(View.GONE);
                        // UNITS values are parsed as doubles, so decimal amounts survive, unlike
                        // the long parsing used for SMS, MMS and limited data.
                        views.progressWheel.setDynamicHeaderText(new RangeDoubleFormatter(remaining, total));
                        views.progressWheel.setMiddleText(R.string.remaining_czk);
                        views.progressWheel.setFooterText(IndicatorPanel.formatFooter(context,
                                StatusUtils.categoryLabel(context, views.category), zone));
                        // The wheel fills to 100 minus the percent: getPercent() of 30 gives 70.
                        // The last argument is 50 when animating and -1 when not.
                        views.progressWheel.animateProgress(100 - percent, animate, animate ? 50L : -1L);
                        return;
                    } catch (Throwable e) {
                        views.showEmpty();
                        return;
                    }
                case SMS:
                    if (usage.isUnlimited()) {
                        views.usageLayout.setVisibility(View.GONE);
                        views.unlimitedLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLabel.setText(views.getUnlimitedLabel());
                        views.unlimitedValue.setText("\u221e");
                        return;
                    }
                    try {
                        int percent = usage.getPercent();
                        // SMS counts must be whole numbers. A value such as "12.5" makes parseLong
                        // throw, and the catch shows the empty state.
                        long remaining = Long.parseLong(usage.getRemaining());
                        long total = Long.parseLong(usage.getTotal());
                        String zone = usage.getZone();
                        views.usageLayout.setVisibility(View.VISIBLE);
                        views.progressWheel.setDynamicHeaderText(new RangeLongFormatter(remaining, total));
                        views.progressWheel.setMiddleText(R.string.remaining_sms);
                        views.progressWheel.setFooterText(IndicatorPanel.formatFooter(context,
                                StatusUtils.categoryLabel(context, views.category), zone));
                        views.progressWheel.animateProgress(100 - percent, animate, animate ? 50L : -1L);
                        // Here the unlimited layout is hidden last. If parsing throws first,
                        // showEmpty handles the layouts instead.
                        views.unlimitedLayout.setVisibility(View.GONE);
                        return;
                    } catch (Throwable e) {
                        views.showEmpty();
                        return;
                    }
                case MMS:
                    if (usage.isUnlimited()) {
                        views.usageLayout.setVisibility(View.GONE);
                        views.unlimitedLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLabel.setText(views.getUnlimitedLabel());
                        views.unlimitedValue.setText("\u221e");
                        return;
                    }
                    try {
                        int percent = usage.getPercent();
                        long remaining = Long.parseLong(usage.getRemaining());
                        long total = Long.parseLong(usage.getTotal());
                        String zone = usage.getZone();
                        views.usageLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLayout.setVisibility(View.GONE);
                        // MMS uses RangeValueFormatter and builds its footer inline rather than
                        // through IndicatorPanel.formatFooter.
                        views.progressWheel.setDynamicHeaderText(new RangeValueFormatter(remaining, total));
                        // With a zone, the footer gains a second line made from zone_number.
                        // Without one, the footer is only the category label.
                        String zoneSuffix = zone != null ? "\n" + context.getString(R.string.zone_number, zone) : "";
                        views.progressWheel.setMiddleText(R.string.remaining_mms);
                        views.progressWheel.setFooterText(StatusUtils.categoryLabel(context, views.category) + zoneSuffix);
                        views.progressWheel.animateProgress(100 - percent, animate, animate ? 50L : -1L);
                        return;
                    } catch (Throwable e) {
                        views.showEmpty();
                        return;
                    }
                case MIN_S:
                    if (usage.isUnlimited()) {
                        views.usageLayout.setVisibility(View.GONE);
                        views.unlimitedLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLabel.setText(views.getUnlimitedLabel());
                        views.unlimitedValue.setText("\u221e");
                        return;
                    }
                    try {
                        int percent = usage.getPercent();
                        // Minute strings go through parseMinutesSeconds, not parseLong.
                        long remaining = NumberFormatUtils.parseMinutesSeconds(usage.getRemaining());
                        long total = NumberFormatUtils.parseMinutesSeconds(usage.getTotal());
                        String zone = usage.getZone();
                        views.usageLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLayout.setVisibility(View.GONE);
                        // parseMinutesSeconds turns both strings into longs, and
                        // RangeMinutesFormatter formats that pair for the header.
                        views.progressWheel.setDynamicHeaderText(new RangeMinutesFormatter(remaining, total));
                        views.progressWheel.setMiddleText(R.string.remaining_minutes);
                        views.progressWheel.setFooterText(IndicatorPanel.formatFooter(context,
                                StatusUtils.categoryLabel(context, views.category), zone));
                        views.progressWheel.animateProgress(100 - percent, animate, animate ? 50L : -1L);
                        return;
                    } catch (Throwable e) {
                        views.showEmpty();
                        return;
                    }
                case DATA:
                    if (usage.isUnlimited()) {
                        // Unlimited data sub-categories are checked in order: one-time day pass,
                        // then stream-on, then XMASS, and otherwise a plain unlimited view.
                        DataSubCategory dataSubCategory = usage.getDataSubCategory();
                        if (dataSubCategory == DataSubCategory.UNLIMITED_DATA_ONE_TIME_DAY) {
                            org.threeten.bp.ZonedDateTime renewDate = usage.getRenewDate();
                            views.showDataUnlimited();
                            // The wheel and label texts are replaced only when a renew date
                            // exists; its value is not otherwise used. Without it, the texts from
                            // showDataUnlimited stay.
                            if (renewDate != null) {
                                views.progressWheel.setHeaderText("\u221e");
                                views.progressWheel.setMiddleText(views.context.getString(R.string.unlimited_data_day_one_time_row_label));
                                views.unlimitedLabel.setText(views.context.getString(R.string.unlimited_data_day_one_time_row_label));
                            }
                            return;
                        }
                        if (DataSubCategory.STREAM_ON.contains(dataSubCategory)) {
                            // Stream-on shows the unlimited layout with a top-up button whose
                            // clicks reach the host's onTopUpRequested.
                            TopUpClickListener2 topUpListener = new TopUpClickListener2(this);
                            views.usageLayout.setVisibility(View.GONE);
                            views.unlimitedLayout.setVisibility(View.VISIBLE);
                            views.unlimitedLabel.setText(views.getUnlimitedLabel());
                            views.unlimitedValue.setText("\u221e");
                            views.unlimitedDescription.setText(views.context.getString(R.string.stream_on_data_depleted_subtitle));
                            views.topUpButton.setOnClickListener(topUpListener);
                            // Active stream-on hides the button and the description, and depleted
                            // shows both. Any other STREAM_ON member reaches default and throws
                            // IllegalStateException, which bindData does not catch.
                            switch (dataSubCategory) {
                                case STREAM_ON_DATA_ACTIVE:
                                    views.topUpButton.setVisibility(View.GONE);
                                    views.unlimitedDescription.setVisibility(View.GONE);
                                    return;
                                case STREAM_ON_DATA_DEPLETED:
                                    views.unlimitedDescription.setVisibility(View.VISIBLE);
                                    views.unlimitedDescription.setText(views.context.getString(R.string.stream_on_data_depleted_subtitle));
                                    views.topUpButton.setVisibility(View.VISIBLE);
                                    return;
                                default:
                                    throw new IllegalStateException("DataSubCategory is not stream on");
                            }
                        }
                        if (DataSubCategory.XMASS.contains(dataSubCategory)) {
                            views.usageLayout.setVisibility(View.GONE);
                            views.unlimitedLayout.setVisibility(View.VISIBLE);
                            views.unlimitedLabel.setText(views.getUnlimitedLabel());
                            views.unlimitedValue.setText("\u221e");
                            // This second setText replaces the label set just above. The final
                            // label is the per-day text built from getEachDayFormattedString.
                            views.unlimitedLabel.setText(views.context.getString(R.string.unlimited_data_day_row_label,
                                    dataSubCategory.getEachDayFormattedString(views.context)));
                            views.unlimitedDescription.setVisibility(View.VISIBLE);
                            views.unlimitedDescription.setText(views.context.getString(R.string.unlimited_data_day_description));
                            return;
                        }
                        views.showDataUnlimited();
                        return;
                    }
                    try {
                        int percent = usage.getPercent();
                        // Limited data amounts are byte counts, judged by the MiB and GiB
                        // thresholds below, and must be whole numbers for parseLong.
                        long remaining = Long.parseLong(usage.getRemaining());
                        long total = Long.parseLong(usage.getTotal());
                        String zone = usage.getZone();
                        views.usageLayout.setVisibility(View.VISIBLE);
                        views.unlimitedLayout.setVisibility(View.GONE);
                        // 0 = below one MiB, 1 = MiB, 2 = GiB
                        int unitIndex;
                        // For example, 5242880 (5 MiB) gives index 1, and 1610612736 (1.5 GiB)
                        // gives index 2.
                        if (remaining < 1048576L) {
                            unitIndex = 0;
                        } else if (remaining < 1073741824L) {
                            unitIndex = 1;
                        } else {
                            unitIndex = 2;
                        }
                        String formattedRemaining = NumberFormatUtils.formatDataSize(remaining);
                        // Decimals are counted only for GiB amounts that are not whole GiB.
                        // 1610612736 leaves a remainder, so the count comes from the formatted
                        // text. 2147483648 and any MiB or smaller value pass -1.
                        int decimals = unitIndex == 2 && remaining % 1073741824L != 0
                                ? NumberFormatUtils.countDecimals(formattedRemaining) : -1;
                        // A second formatting, with the unit attached, feeds the middle line. The
                        // header uses the unit index and decimals chosen above.
                        String remainingWithUnit = NumberFormatUtils.formatDataSize(remaining, 0, true, true, -1);
                        views.progressWheel.setDynamicHeaderText(new RangeUnitFormatter(remaining, total, unitIndex, decimals));
                        views.progressWheel.setMiddleText(context.getString(R.string.remaining_with_units, remainingWithUnit));
                        views.progressWheel.setFooterText(IndicatorPanel.formatFooter(context,
                                StatusUtils.categoryLabel(context, views.category), zone));
                        views.progressWheel.animateProgress(100 - percent, animate, animate ? 50L : -1L);
                        return;
                    } catch (Throwable e) {
                        views.showEmpty();
                        return;
                    }
                // UNKNOWN shows the empty state. Any other unit leaves the views as the previous
                // bind set them.
                case UNKNOWN:
                    views.showEmpty();
                    break;
                default:
                    break;
            }
            return;
        }
        // Reached when the cache is empty or holds no usage for this category.
        views.showEmpty();
    }


    @Override
    public final void setPosition(int position)
    {
        // Both indicators get the same position, so the card stays in step whichever layout is
        // visible.
        views.primaryIndicator.setState(position);
        views.secondaryIndicator.setState(position);
    }

    private Category getCategory()
    {
        // The category arrives in the arguments under the key "category". A missing key yields
        // null, and null passes the cast.
        return (Category) this.arguments.getSerializable("category");
    }

    @Override
    public final int getSize()
    {
        // Unlike bindData, this queries the current session from App and resolves the category
        // again from the arguments instead of reading the field.
        UsageCacheEntry2 cacheEntry = App.getSessionManager().getCurrentSession2().getCacheEntry(UsageCacheEntry2.class);
        Usage usage = null;

        if (ApiDataCache.getCacheState(cacheEntry) != ApiDataCache.DataState.NONE)
        {
            UsageResponseServiceData2 serviceData = cacheEntry.getServiceData();
            usage = DashboardHelper.findUsage(serviceData.getUsages(), getCategory());
        }

        // Only unlimited, non-DATA usage gets the unlimited size: unlimited SMS returns
        // widget_usage_size_unlimited, while unlimited data or no usage returns widget_usage_size.
        // Both results are resource ids, not sizes.
        if (usage == null || !usage.isUnlimited() || usage.getCategoryRaw() == Category.DATA)
        {
            return R.integer.widget_usage_size;
        }

        return R.integer.widget_usage_size_unlimited;
    }

    @Override
    public final int getWidgetType()
    {
        UsageCacheEntry2 cacheEntry = App.getSessionManager().getCurrentSession2().getCacheEntry(UsageCacheEntry2.class);
        Usage usage = null;
        if (ApiDataCache.getCacheState(cacheEntry) != ApiDataCache.DataState.NONE) {
            UsageResponseServiceData2 serviceData = cacheEntry.getServiceData();
            usage = DashboardHelper.findUsage(serviceData.getUsages(), getCategory());
        }
        // 0 is returned for stream-on or XMASS data and for unlimited non-DATA usage. Every other
        // case returns 1, including when no usage is found.
        if (usage != null && DataSubCategory.STREAM_ON.contains(usage.getDataSubCategory())) {
            return 0;
        }
        if (usage != null && DataSubCategory.XMASS.contains(usage.getDataSubCategory())) {
            return 0;
        }
        if (!(usage == null || !usage.isUnlimited() || usage.getCategoryRaw() == Category.DATA)) {
           return 0;
        }
        return 1;
    }

    @Override
    public final boolean isAvailable()
    {
        UsageCacheEntry2 cacheEntry = App.getSessionManager().getCurrentSession2().getCacheEntry(UsageCacheEntry2.class);
        Usage usage = null;

        if (ApiDataCache.getCacheState(cacheEntry) != ApiDataCache.DataState.NONE)
        {
            UsageResponseServiceData2 serviceData = cacheEntry.getServiceData();
            usage = DashboardHelper.findUsage(serviceData.getUsages(), getCategory());
        }
        // The card is offered only when a usage exists for the category, is not raw DATA and is
        // unlimited. So limited SMS and any DATA usage return false.
        if (usage == null)
        {
            return false;
        }

        if (usage == null || usage.getCategoryRaw() != Category.DATA)
        {
            return usage != null && usage.isUnlimited();
        }

        return false;
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.widget_usage;
    }
}
