/*
 * A detail screen for one usage category: it reads the cached usage response from the session,
 * finds the usage for its category and fills a progress wheel, a header, an optional list of data
 * instances and several optional panels. Rendering is driven by a ContentPresenter that calls
 * isRenderable and then onRendered; onRendered picks a layout by the unit name of the usage. Data
 * categories can show top-up offers; choosing one opens a confirmation dialog, and a confirmed
 * order goes through the session, with its result delivered back through onRequestEvent. The host
 * activity must implement UsageDialogCallback, and subscriber selection assumes it is a
 * DashboardActivity.
 */
package cz.valsaro.selfcare.app.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.TopUpAmountToOffer;
import cz.valsaro.core.api.selfcare.data.UnitName;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.api.selfcare.data.UsageInstance;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.OrderDataLimitTopUpRequest;
import cz.valsaro.core.api.selfcare.request.OrderDataLimitTopUpResponseData;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.app.BaseActivity;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.LanguageManager;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.AnalyticsTracker;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.MessageDialogFragment;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.util.ui.CategoryPanel;
import cz.valsaro.selfcare.util.ui.RowBuilder;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.ProgressWheel3T;
import cz.valsaro.selfcare.widget.StatusLayout;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.Retryable;
import cz.valsaro.core.app.state.ScreenPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the usage detail of a single category.
 * Activities that contain this fragment must implement the
 * {@link UsageWidgetFragment.UsageDialogCallback} interface.
 */
public class UsageWidgetFragment extends BaseFragment implements RenderListener, Retryable,
    SubscriberSelector.LoadingListener
{
  /**
   * Argument keys. The category and FUP amount come from the fragment arguments; the amount and
   * units keys are used only inside the bundle that travels with the confirmation dialog.
   */
  private static final String ARG_CATEGORY = "category";
  private static final String ARG_FUP_AMOUNT = "fup_amount";
  private static final String ARG_AMOUNT = "amount";
  private static final String ARG_UNITS = "units";

  /**
   * Request code shared by the confirmation dialog result and the follow-up dialog launched when
   * operations are PIN-protected, so both result paths handle the same code.
   */
  private static final int REQUEST_CONFIRMATION = 1;

  /**
   * Category shown by this screen, read from the arguments on every create; used to pick the usage
   * out of the cache and to choose which panels apply.
   */
  private Category category;

  /**
   * Top-up amount whose confirmation should open automatically once offers are rendered. It is
   * read only on a fresh create and is cleared the first time populateUsage reaches the
   * limited-usage branch, so it triggers at most once.
   */
  private String fupAmount;

  /**
   * View references gathered in onViewCreated; the render methods only touch views through this
   * holder.
   */
  private CategoryPanel viewHolder;
  private RowBuilder buttonsHolder;

  /**
   * Host activity cast in onAttach and cleared in onDetach, so it is null outside the attached
   * period.
   */
  UsageDialogCallback callback;
  /**
   * Secondary presenter bound to the inflated view; its listener is set to this fragment only
   * while resumed.
   */
  private DashboardScreen presenter2;

  /**
   * HTTP requests whose results this fragment wants in onRequestEvent; only the data-limit top-up
   * order.
   */
  private static final Set<ApiRequestBase> topUpErrors =
      com.google.common.collect.ImmutableSet.<ApiRequestBase>builder()
          .add(RequestInfoActions.ORDER_DATA_LIMIT_TOP_UP)
          .build();

  /**
   * Cached request whose status drives this screen's status layout; getApiCallers returns it.
   */
  private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> topUpRequestStatuses =
      com.google.common.collect.ImmutableSet.<CachedRequestBase<? extends ApiRequest, ?, ?, ?>>of(RequestInfoStatuses.USAGE_2);

  @Override
  public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers()
  {
    return topUpRequestStatuses;
  }

  /**
   * Actions the host activity performs for this screen. Within this class only onDataTopUpOrdered
   * is called directly; the other actions may be reached through the click listener classes, which
   * receive this fragment.
   */
  public interface UsageDialogCallback
  {
    void openRoamingPage();

    void onDataTopUpOrdered();

    void onUsageRefreshRequested();

    void openMagenta1();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    category = getCategoryArgument();
    // On recreation the saved state exists, so fupAmount stays null and the automatic confirmation
    // does not reopen.
    if (savedInstanceState == null)
    {
      fupAmount = getArguments() == null ? null : getArguments().getString(ARG_FUP_AMOUNT);
    }
    // Created here rather than in onViewCreated because onViewCreated binds the view to it and
    // expects it to exist already.
    presenter2 = new DashboardScreen(getContext(), this);
  }

  /**
   * Assumes arguments were set; the cast relies on the category having been stored as a
   * Serializable under ARG_CATEGORY.
   */
  Category getCategoryArgument()
  {
    return (Category) getArguments().getSerializable(ARG_CATEGORY);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.dialog_widget_usage, container, false);
  }

  /**
   * Builds the CategoryPanel by hand from the layout ids. The buttons layout and the three
   * dividers are looked up inside their parent layouts, so those parents must exist in
   * dialog_widget_usage or the lookups fail with a NullPointerException.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // The panel keeps the category so it can label the progress wheel without reaching back into
    // the fragment.
    CategoryPanel panel = new CategoryPanel(category);
    panel.context = view.getContext();
    panel.inflater = (LayoutInflater)panel.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    panel.statusLayout = (StatusLayout)view.findViewById(R.id.lay_status_usage);
    panel.progressWheel = (ProgressWheel3T)view.findViewById(R.id.progress_wheel);
    panel.footerText = (TextView)view.findViewById(R.id.txt_footer);
    panel.headerView = (TextView)view.findViewById(R.id.txt_footer_of_total);
    panel.footer = (LinearLayoutCompat)view.findViewById(R.id.usage_instances_container);
    panel.topUpLayout = (ViewGroup)view.findViewById(R.id.lay_one_time_fup_top_up);
    // The offer buttons live inside the top-up layout; the RowBuilder below renders its rows into
    // this container.
    panel.buttonsLayout = (ViewGroup)panel.topUpLayout.findViewById(R.id.lay_buttons);

    // builder of the top-up offer buttons
    ViewGroup buttonsLayout = panel.buttonsLayout;
    RowBuilder rowBuilder = new RowBuilder();
    rowBuilder.container = buttonsLayout;
    rowBuilder.context = buttonsLayout.getContext();
    rowBuilder.rows = new ArrayList<>();
    rowBuilder.inflater = LayoutInflater.from(rowBuilder.context);
    panel.rowBuilder = rowBuilder;

    // Each optional panel has a clickable divider view, which is where populateUsage attaches the
    // click listeners.
    panel.internetBundlesLayout = (ViewGroup)view.findViewById(R.id.lay_internet_bundles);
    panel.divider = panel.internetBundlesLayout.findViewById(R.id.view_internet_bundles);
    panel.roamingTopUpLayout = (ViewGroup)view.findViewById(R.id.lay_roaming_top_up);
    panel.secondaryDivider = panel.roamingTopUpLayout.findViewById(R.id.view_roaming_top_up);
    panel.magentaOneLayout = (ViewGroup)view.findViewById(R.id.lay_magenta_one);
    panel.tertiaryDivider = panel.magentaOneLayout.findViewById(R.id.view_magenta_one);
    panel.lastUpdateLayout = (StatusLayout)view.findViewById(R.id.lay_last_update);
    // buttonsHolder is a shortcut to the same RowBuilder the panel owns, so clearing either clears
    // both.
    viewHolder = panel;
    buttonsHolder = viewHolder.rowBuilder;
    presenter2.bindView(view);
  }

  /**
   * Refreshes the subscriber name first and then asks the content presenter to reload, which leads
   * back to isRenderable and onRendered.
   */
  @Override
  public void onRefresh()
  {
    super.onRefresh();
    presenter2.updateName();
    presenter.onRetry();
  }

  /**
   * Detaching the listener while paused keeps presenter2 from calling into the fragment when it is
   * not visible; onResume reattaches it.
   */
  @Override
  public void pausePresenter()
  {
    super.pausePresenter();
    presenter2.listener = null;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    presenter2.listener = this;
  }

  /**
   * A changed subscriber list can change the displayed name, so presenter2 re-reads it.
   */
  @Override
  public void onSubscriberListUpdated(EventDispatcher.NoneMarker none)
  {
    super.onSubscriberListUpdated(none);
    presenter2.updateName();
  }

  /**
   * Applies the current network, outage and request status of the USAGE_2 call to the status
   * strip; called after every render and on network or outage events.
   */
  private void updateStatusLayout()
  {
    StatusUtils.applyLayoutStatus(viewHolder.statusLayout, getSessionComponent(),
        com.google.common.collect.ImmutableSet.copyOf(new CachedRequestBase[]{RequestInfoStatuses.USAGE_2}));
  }

  /**
   * Renders a data-type usage: instance rows, progress wheel, top-up offers, roaming and Magenta
   * panels. Panel visibility flags start false and are applied only at the end, so each panel is
   * hidden unless a branch below turns it on.
   */
  private void populateUsage(final Context context, final SelfCareSession session, Usage usage, CategoryPanel views,
                             RowBuilder buttonsHolder, Long cacheTimestamp)
  {
    boolean showTopUpList = false;
    boolean showMagentaCta = false;
    boolean showRoamingCta = false;

    // Only these three data categories get the middle panel and are eligible for top-up offers;
    // every other data category goes to the roaming branch instead.
    final boolean hasServiceSubscriber = category == Category.DATA || category == Category.SHARED_DATA || category == Category.CREDIT_DATA;

    if (hasServiceSubscriber)
    {
      views.setMiddlePanelVisible(true);
      OnDetailClickListener middleClickListener = new OnDetailClickListener(this);
      views.divider.setOnClickListener(middleClickListener);
    }
    else
    {
      views.setMiddlePanelVisible(false);
    }

    // The instance footer uses the raw category, so it appears only when the usage itself is plain
    // DATA and has at least one instance; otherwise the footer keeps whatever visibility it had.
    if (usage.getCategoryRaw() == Category.DATA && usage.getUsageInstances() != null
        && usage.getUsageInstances().size() != 0)
    {
      views.setFooterVisible(true);

      // Rows are added in the order returned by getSortedUsageInstances.
      List<UsageInstance> instances = usage.getSortedUsageInstances();

      // True while a usage reload is in flight; an expired validity date then shows an unknown
      // restoration text instead of being hidden.
      final boolean isPending = session.isPending(UsageRequest2.class);
      // When the whole usage is unlimited, every row shows a plain valid-to date rather than a
      // restoration text.
      boolean allInfrigeOnly = usage.isUnlimited();
      // The recurrence flag of the usage, not of each instance, is applied to every row's
      // restoration text.
      Boolean firstInstanceRecurent = usage.getRecurent();

      // Clearing first stops repeated renders from stacking duplicate rows.
      views.footer.removeAllViews();
      // Product names come in Czech and English only; any language other than Czech falls back to
      // the English name.
      final boolean isCs = LanguageManager.isSameLanguage(App.getCurrentLanguage(), LanguageManager.Language.CZECH);

      for (UsageInstance instance : instances)
      {
        LinearLayoutCompat row = (LinearLayoutCompat)views.inflater
            .inflate(R.layout.dialog_widget_usage_instances_row, views.footer, false);

        // getCrmProduct is dereferenced without a check, so every instance is expected to carry a
        // product.
        String usageName = isCs
            ? instance.getCrmProduct().getProductOfferingNameCz()
            : instance.getCrmProduct().getProductOfferingNameEng();

        String remaining;
         // Right-hand text: an adjusted instance shows unlimited; a limited instance with both
         // limits shows remaining of effective; anything else, including missing details or a
         // missing limit, shows currently using.
         if (instance.getInstanceDetails() != null && instance.getInstanceDetails().getAdjustment())
        {
          remaining = "\u221e " + views.context.getString(R.string.unlimited_data);
        }
        else if (instance.getInstanceDetails() != null && !instance.getInstanceDetails().getUnlimited()
            && instance.getRemainingLimit() != null && instance.getEffectiveLimit() != null)
        {
          // Both sizes use the same formatting arguments so the two numbers in used_of_total share
          // one style.
          String remainingText = NumberFormatUtils
              .formatDataSize(instance.getRemainingLimit(), 0, true, false, 2);
          String totalText = NumberFormatUtils
              .formatDataSize(instance.getEffectiveLimit(), 0, true, false, 2);

          remaining = views.context.getString(R.string.used_of_total, remainingText, totalText);
        }
        else
        {
          remaining = views.context.getString(R.string.usage_currently_using);
        }
        ((TextView)row.findViewById(R.id.txt_left)).setText(usageName);
        ((TextView)row.findViewById(R.id.txt_right)).setText(remaining);

        // row data restoration
        TextView dataRestoration = (TextView)row.findViewById(R.id.txt_footer);
        // A row's date comes from validTo or, failing that, the resume day; with neither the
        // restoration line is hidden.
        org.threeten.bp.ZonedDateTime validTo = instance.getValidTo();
        if (validTo == null)
        {
          // fall back to the resume day when there is no validity date
          validTo = instance.getResumeDayDate();
        }

        if (validTo != null)
        {
          if (allInfrigeOnly)
          {
            dataRestoration.setText(MessageTextUtil.validToText(views.context, validTo));
          }
          else if (firstInstanceRecurent != null)
          {
            // Expiry is measured against DateTimeUtils.now(); a date in the future always shows
            // the restoration text, whether or not a reload is pending.
            boolean expired = DateTimeUtils.now().isAfter(validTo);
            boolean tooltipOAuthExpired = expired && isPending;
            if (tooltipOAuthExpired)
            {
              dataRestoration.setText(MessageTextUtil.dataRestorationUnknownText(views.context, firstInstanceRecurent));
            }
            else if (!expired)
            {
              dataRestoration.setText(MessageTextUtil.dataRestorationText(views.context, validTo, firstInstanceRecurent));
            }
            else
            {
              // Expired and not reloading: the date is stale and no text is shown.
              dataRestoration.setVisibility(View.GONE);
            }
          }
          else
          {
            dataRestoration.setVisibility(View.GONE);
          }
        }
        else
        {
          dataRestoration.setVisibility(View.GONE);
        }

        views.footer.addView(row);
      }
    }

    // Set only in the roaming branch; when true the lower panel with the roaming link is shown.
    boolean acquireNgCrmProgress = false;

    // Unlimited usage shows a full wheel with an infinity header, hides the of-total line, and
    // skips the top-up and roaming logic entirely.
    if (usage.isUnlimited())
    {
      views.progressWheel.setHeaderText("\u221e");
      views.progressWheel.setMiddleText(R.string.unlimited_data);
      views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category));
      views.progressWheel.setProgress(100);
      views.headerView.setVisibility(View.GONE);
    }
    else
    {
      try
      {
        // remaining and total must be plain integer strings; anything else, or a null, throws and
        // the catch shows the unknown state.
        int percent = usage.getPercent();
        long remaining = Long.parseLong(usage.getRemaining());
        long total = Long.parseLong(usage.getTotal());
        String zone = usage.getZone();

        String remainingText = NumberFormatUtils.formatDataSize(remaining);
        String remainingUnitText = NumberFormatUtils.dataSizeUnit(remaining, 0, -1);
        String totalText = NumberFormatUtils.formatDataSize(total);
        String totalUnitText = NumberFormatUtils.dataSizeUnit(total, 0, -1);
        // The zone is added as a second line under the category label, e.g. a label followed by a
        // newline and the zone_number text for zone 2.
        String zoneText = zone != null ? "\n" + views.context.getString(R.string.zone_number, zone) : "";

        views.progressWheel.setHeaderText(remainingText);
        views.progressWheel.setMiddleText(views.context.getString(R.string.remaining_with_units, remainingUnitText));
        views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category) + zoneText);
        // The wheel shows what is left: a usage that is 30 percent used draws 70.
        views.progressWheel.setProgress(100 - percent);

        views.headerView.setText(views.context.getString(R.string.of_total, totalText, totalUnitText));
        views.headerView.setVisibility(View.VISIBLE);
      }
      catch (Throwable t)
      {
        // Catches any failure in parsing or formatting, so bad numbers show the unknown state
        // instead of crashing the render.
        views.showUnknown();
      }

      // The pending amount is taken into a local and cleared before offers are built, so a later
      // render does not reopen the dialog.
      final String amount = fupAmount;
      fupAmount = null;

      if (hasServiceSubscriber)
      {
        // Offers come from a separate cached TopUpOffer response; without that entry no buttons
        // are built and the upper panel stays hidden.
        final TopUpOfferCacheEntry entry = session.getCacheEntry(TopUpOfferCacheEntry.class);
        if (entry != null)
        {
          final List<AllowedAction> allowedActions = entry.getAllowedActions();
          // The action must be listed in the allowed actions of the cached offer response,
          // otherwise no offer buttons are shown.
          if (allowedActions != null && Api.isActionAllowed(allowedActions, "fupLimit.orderFupLimitTopUp"))
          {
            final List<TopUpAmountToOffer> offers = entry.getServiceData().getTopUpAmountToOffer();

            // Clearing and rendering an empty list first removes buttons from a previous render
            // even if no valid offer follows.
            buttonsHolder.rows.clear();
            buttonsHolder.render();
            if (offers != null && !offers.isEmpty())
            {
              showTopUpList = false;

              // Each offer becomes one row with the formatted size as label and the gross price in
              // CZK as value; its click listener receives the offer.
              for (final TopUpAmountToOffer offer : offers)
              {
                final String topUpAmount = offer.getTopUpAmount();
                // Offers without an amount cannot be parsed or matched, so they are skipped
                // silently.
                if (topUpAmount == null)
                {
                  continue;
                }

                try
                {
                  // Parsing can throw; the surrounding catch logs and skips that offer while the
                  // rest are still added.
                  long bytes = MessageTextUtil.parseTopUpAmount(offer);
                  // 2.5 GiB and whole GiB amounts
                  int unitFlag = bytes == 2684354560L ||
                      bytes % 1073741824L == 0 ? 2 : 1;
                  // unitFlag is passed as both unit arguments; for example 3221225472 bytes
                  // divides evenly by 1073741824 and gets 2, while 1610612736 bytes does not and
                  // gets 1.
                  String offerTitle = NumberFormatUtils.formatDataSizeFull(bytes, unitFlag, unitFlag, true, true, -1);
                  String offerValue = NumberFormatUtils.formatTrimmedWithUnit(offer.getXtcPrice().getGrossAmount(),
                      context.getString(R.string.czk));
                  View.OnClickListener offerListener = new TopUpClickListener(UsageWidgetFragment.this, offer);
                  RowBuilder.Row offerRow = new RowBuilder.Row();
                  offerRow.label = offerTitle;
                  offerRow.value = offerValue;
                  offerRow.listener = offerListener;
                  buttonsHolder.rows.add(offerRow);

                  // Matches the amount from the arguments by its raw string, so an auto-opened
                  // confirmation needs the exact text the offer carries.
                  if(topUpAmount.equals(amount))
                  {
                    // Posting on a Handler delays the dialog until the current render has
                    // finished, instead of opening a fragment dialog in the middle of it.
                    new Handler().post(new Runnable()
                    {
                      @Override
                      public void run()
                      {
                        showTopUpConfirmation(offer);
                      }
                    });
                  }
                }
                catch(Throwable t)
                {
                  // A malformed offer, such as a missing price, only drops that one button.
                  LogCategory.gui.logInfo("skipped fup option", t);
                }
              }

              // The list is rendered a second time only when something was added, and only then is
              // the upper panel shown.
              if(buttonsHolder.rows.size() > 0)
              {
                showTopUpList = true;
                buttonsHolder.render();
              }
            }
          }
        }
      }
      else
      {
        final Category category = this.category;
        boolean isRoaming;
        // Every DATA_ROAM variant and SHARED_DATA_ROAM count as roaming; any other category leaves
        // the lower panel hidden.
        switch (category)
        {
          case DATA_ROAM:
          case DATA_ROAM_1:
          case DATA_ROAM_2:
          case DATA_ROAM_3:
          case DATA_ROAM_BUNDLE_1:
          case DATA_ROAM_BUNDLE_2:
          case DATA_ROAM_BUNDLE_3:
          case DATA_ROAM_BUNDLE_4:
          case DATA_ROAM_BUNDLE_5:
          case DATA_ROAM_BUNDLE_6:
          case DATA_ROAM_BUNDLE_7:
          case DATA_ROAM_BUNDLE_8:
          case DATA_ROAM_BUNDLE_9:
          case DATA_ROAM_BUNDLE_1_1:
          case DATA_ROAM_BUNDLE_1_2:
          case DATA_ROAM_BUNDLE_1_3:
          case DATA_ROAM_BUNDLE_2_1:
          case DATA_ROAM_BUNDLE_2_2:
          case DATA_ROAM_BUNDLE_2_3:
          case DATA_ROAM_BUNDLE_3_1:
          case DATA_ROAM_BUNDLE_3_2:
          case DATA_ROAM_BUNDLE_3_3:
          case DATA_ROAM_BUNDLE_4_1:
          case DATA_ROAM_BUNDLE_4_2:
          case DATA_ROAM_BUNDLE_4_3:
          case DATA_ROAM_BUNDLE_5_1:
          case DATA_ROAM_BUNDLE_5_2:
          case DATA_ROAM_BUNDLE_5_3:
          case DATA_ROAM_BUNDLE_6_1:
          case DATA_ROAM_BUNDLE_6_2:
          case DATA_ROAM_BUNDLE_6_3:
          case DATA_ROAM_BUNDLE_7_1:
          case DATA_ROAM_BUNDLE_7_2:
          case DATA_ROAM_BUNDLE_7_3:
          case DATA_ROAM_BUNDLE_8_1:
          case DATA_ROAM_BUNDLE_8_2:
          case DATA_ROAM_BUNDLE_8_3:
          case DATA_ROAM_BUNDLE_9_1:
          case DATA_ROAM_BUNDLE_9_2:
          case DATA_ROAM_BUNDLE_9_3:
          case SHARED_DATA_ROAM:
            isRoaming = true;
            break;

          default:
            isRoaming = false;
            break;
        }

        // Legacy accounts always get the roaming link; NGCRM accounts get it only with access to
        // the roaming menu; a null or any other account type throws.
        if (isRoaming)
        {
          SelfCareSession sessionComponent = getSessionComponent();
          AccountType accountType = sessionComponent.account.userType;
          if(accountType == null) {
            throw new IllegalStateException("null account type");
          }

          switch (sessionComponent.account.userType)
          {
            case LEGACY:
              acquireNgCrmProgress = true;
              break;
            case NGCRM:
              acquireNgCrmProgress = MenuManager.hasMenuAccess(sessionComponent, R.id.menu_roaming);
              break;
            default:
              throw new IllegalStateException("unknown account type: " + accountType);
          }
        }
      }
    }

    // Applied here for every data usage, so an unlimited usage, or one without allowed offers,
    // always hides the upper panel.
    views.setUpperPanelVisible(showTopUpList);

    // Unlike the footer check, this uses getCategory rather than getCategoryRaw, so the two
    // conditions can differ for the same usage.
    final boolean hasSubscription = usage.getCategory() == Category.DATA && usage.getUsageInstances() != null
        && usage.getUsageInstances().size() != 0;
    if (hasSubscription)
    {
      // Only the first instance decides whether the Magenta link appears.
      UsageInstance instance = usage.getUsageInstances().get(0);
      if (instance.getInstanceDetails() != null && instance.getInstanceDetails().getMagentaBenefit() != null
          && instance.getInstanceDetails().getMagentaBenefit())
      {
        ResponseCacheHandler appSession = getSessionComponent();
        // Access to either the group or the member Magenta menu is enough.
        if (MenuManager.hasMenuAccess(appSession, R.id.menu_magenta_1_group)
            || MenuManager.hasMenuAccess(appSession, R.id.menu_magenta_1_member))
        {
          showMagentaCta = true;
        }
      }
    }

    // The bottom panel's click listener is attached to tertiaryDivider and the lower panel's to
    // secondaryDivider; the names do not follow the panel order.
    if (showMagentaCta)
    {
      views.setBottomPanelVisible(true);
      OnSecondaryClickListener listener = new OnSecondaryClickListener(this);
      views.tertiaryDivider.setOnClickListener(listener);
    }
    else
    {
      views.setBottomPanelVisible(false);
    }

    if (acquireNgCrmProgress)
    {
      views.setLowerPanelVisible(true);
      OnTertiaryClickListener listener = new OnTertiaryClickListener(this);
      views.secondaryDivider.setOnClickListener(listener);
    }
    else
    {
      views.setLowerPanelVisible(false);
    }

    // Data usage always hides the message line; the renew date text is handled only for SMS, MMS,
    // minutes and units through updateRenewDate.
    views.setLastUpdated(cacheTimestamp);
    views.hideMessage();
  }

  /**
   * Chooses the message under the wheel for non-data usages, with the same expiry rules as the
   * data restoration line in populateUsage.
   */
  private void updateRenewDate(SelfCareSession session, Usage usage)
  {
    org.threeten.bp.ZonedDateTime renew = usage.getRenewDate();
    // Unlimited usage with a renew date shows only its valid-to date and skips the recurrence
    // logic.
    if (usage.isUnlimited() && renew != null)
    {
      viewHolder.setMessage(MessageTextUtil.validToText(getActivity(), renew));
      return;
    }

    Boolean recurrent = usage.getRecurent();
    // Both a date and a recurrence flag are required; if either is missing the message is hidden.
    if (renew != null && recurrent != null)
    {
      // an expired renew date is shown as unknown while the usage is reloading
      boolean expired = DateTimeUtils.now().isAfter(renew);
      boolean tooltipOAuthUnknown = expired
          && session.isPending(UsageRequest2.class);
      if (tooltipOAuthUnknown)
      {
        viewHolder.setMessage(MessageTextUtil.dataRestorationUnknownText(getActivity(), recurrent));
      }
      else if (!expired)
      {
        viewHolder.setMessage(MessageTextUtil.dataRestorationText(getActivity(), renew, recurrent));
      }
      else
      {
        viewHolder.hideMessage();
      }
    }
    else
    {
      viewHolder.hideMessage();
    }
  }

  /**
   * Reads the offer back from the dialog's data bundle; null if the bundle has none.
   */
  private static TopUpAmountToOffer getTopUpOffer(Bundle args)
  {
    return (TopUpAmountToOffer)args.getSerializable(ARG_AMOUNT);
  }

  /**
   * Returns -1 when the bundle has no units entry; showTopUpConfirmation always stores 1.
   */
  private static long getUnitsArgument(Bundle args) {
    return args.getLong(ARG_UNITS, -1);
  }

  /**
   * Opens the confirmation dialog for one offer. The bundle set as dialog data carries the offer
   * and a unit count of 1, and comes back to onDialogResult when the user confirms or cancels.
   */
  void showTopUpConfirmation(TopUpAmountToOffer offer)
  {
    Bundle args = new Bundle();
    args.putSerializable(ARG_AMOUNT, offer);
    args.putLong(ARG_UNITS, 1);

    Context context = getActivity();

    long length = MessageTextUtil.parseTopUpAmount(offer);
    // The flag chosen for the size is used for both the number and the unit so the message and
    // button agree.
    int flags = MessageTextUtil.spanFlagForSize(length);
    String numberForMessage = NumberFormatUtils.dataSizeUnit(length, flags, flags);
    String numberForButton = NumberFormatUtils.formatDataSizeFull(length, flags, flags, false, true, -1);
    String priceText = NumberFormatUtils.formatTrimmed(offer.getXtcPrice().getGrossAmount());
    String priceUnit = context.getString(R.string.czk);
    String message = context.getString(R.string.dlg_data_top_up_message,
        numberForButton, numberForMessage, priceText, priceUnit);

    // Parts of the message are made bold by searching it for the composed amount text and the
    // composed price text; if the localized message does not contain them in that form, that part
    // stays plain.
    SpannableStringBuilder boldInfo = new SpannableStringBuilder(message);
    String topUpText = numberForButton + ' ' + numberForMessage;
    NumberFormatUtils.boldMatches(boldInfo, message, topUpText);

    String priceInfo = priceText + ' ' + priceUnit;
    NumberFormatUtils.boldMatches(boldInfo, message, priceInfo);

    Context context2 = getActivity();

    // The size is parsed and formatted again for the positive button text, with the same flags as
    // for the message.
    length = MessageTextUtil.parseTopUpAmount(offer);
    flags = MessageTextUtil.spanFlagForSize(length);
    String balance = NumberFormatUtils.dataSizeUnit(length, flags, flags);
    String topUp = context2.getString(R.string.dlg_data_top_up_btn_yes,
        NumberFormatUtils.formatDataSizeFull(length, flags, flags, false, true, -1), balance);

    // The target fragment is this one, so the result is delivered to onDialogResult here rather
    // than to the activity.
    new MessageDialogFragment.Builder(getActivity())
        .setTargetFragment(this)
        .setTitle(R.string.dlg_data_top_up_title)
        .setData(args)
        .setCancelable(true)
        .setCanceledOnTouchOutside(true)
        .setMessage(boldInfo)
        .setPositiveButton(topUp)
        .setNegativeButton(R.string.dlg_data_top_up_btn_no)
        .show(getFragmentManager());
  }

  /**
   * Starts the order through the session and shows a progress dialog; the outcome arrives later
   * through onRequestEvent.
   */
  private void orderTopUp(TopUpAmountToOffer offer, long units)
  {
    getSessionComponent().requestDataLimitTopUp(offer, units);
    showProgressDialog();
  }

  /**
   * Handles the confirmation dialog. The data bundle is read from the "data" extra of the result
   * intent, so the intent must be non-null when the result is RESULT_OK.
   */
  @Override
  public boolean onDialogResult(int requestCode, int result, Intent intent)
  {
    switch (requestCode)
    {
      case REQUEST_CONFIRMATION:
      {
        if (result == Activity.RESULT_OK)
        {
          Bundle args = intent.getBundleExtra("data");
          // When pinManager reports operations protected, nothing is ordered here; the bundle is
          // handed to launchDialog under the same request code, and onActivityResult2 orders on
          // RESULT_OK.
          if (getAppComponent().pinManager.isOperationsProtected()) {
            launchDialog(REQUEST_CONFIRMATION, args);
          }
          else
          {
            orderTopUp(getTopUpOffer(args), getUnitsArgument(args));
          }
        }
        else
        {
          // A cancelled or dismissed confirmation is reported to both the analytics and the
          // session monitor as a FUP cancel.
          BaseActivity.getAnalytics()
              .trackEvent(Analytics.PushType.FUP, Analytics.PushAction.FUP_CANCEL);
          BaseActivity.getSessionMonitor()
              .trackClick(Analytics.PushType.FUP.name(), Analytics.PushAction.FUP_CANCEL.name(), null, null);
        }
        return true;
      }

      default:
        return super.onDialogResult(requestCode, result, intent);
    }
  }

  /**
   * Second step of the protected flow: the same bundle comes back and the top-up is ordered only
   * on RESULT_OK; any other result is consumed without action.
   */
  @Override
  public boolean onActivityResult2(int requestCode, int resultCode, Bundle args)
  {
    switch (requestCode)
    {
      case REQUEST_CONFIRMATION:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          orderTopUp(getTopUpOffer(args), getUnitsArgument(args));
        }
        return true;
      }
      default:
        return super.onActivityResult2(requestCode, resultCode, args);
    }
  }

  /**
   * Returned so the base fragment routes the top-up order result to onRequestEvent.
   */
  @Override
  public Set<ApiRequestBase> getHttpRequests()
  {
    return topUpErrors;
  }

  /**
   * Reacts to the top-up order outcome, but only while resumed; an event that arrives while paused
   * gets only the base handling here.
   */
  @Override
  public void onRequestEvent(EventDispatcher.ResultEvent resultEvent)
  {
    super.onRequestEvent(resultEvent);
    if (isResumed())
    {
      EventDispatcher.dispatch(resultEvent, new EventDispatcher.ResultCallback<OrderDataLimitTopUpRequest, OrderDataLimitTopUpResponseData>()
      {
        @Override
        public void onSuccess(OrderDataLimitTopUpRequest request, Response<OrderDataLimitTopUpResponseData> response)
        {
          // The host decides what follows a successful order.
          callback.onDataTopUpOrdered();
        }

        @Override
        public void onError(OrderDataLimitTopUpRequest request, HttpError error)
        {
          // Analytics are sent only for an ApiError whose first entry has a code; the error dialog
          // below is shown for every failure type.
          boolean handled = error instanceof ApiError;
          if (handled)
          {
            ApiError error2 = (ApiError)error;
            // The code is a number and is sent as its Float text in the analytics event and
            // prefixed with errorCode: in the tracker detail.
            if (!error2.getErrors().isEmpty()
                && error2.getErrors().get(0).getCode() != null)
            {
              BaseActivity.getAnalytics()
                  .trackEvent(Analytics.PushType.FUP, Analytics.PushAction.FUP_ERROR,
                      Float.toString(error2.getErrors().get(0).getCode()));

              AnalyticsTracker tracker = CoreApplication.getSessionMonitor();
              String errorName = Analytics.PushAction.FUP_ERROR.name();
              String requestName = request.getClass().getSimpleName();
              String errorTarget = Analytics.PushType.FUP.name();
              String errorDetail = "errorCode:" + error2.getErrors().get(0).getCode();
              // Starts from the tracker's default properties and adds the error fields before
              // tracking an event named error with the current time.
              Map<String, Object> params = tracker.defaultProperties();
              params.put("error", errorName);
              params.put("error_category", "API");
              if (requestName != null)
              {
                params.put("error_request", requestName);
              }
              params.put("error_target", errorTarget);
              params.put("error_detail", errorDetail);
              tracker.client.track("error", params, System.currentTimeMillis());
            }
          }
          // The same generic error dialog is used for every failure; the error details are not
          // shown to the user.
          newDialogBuilderWithoutRequest()
              .setTitle(R.string.dlg_data_top_up_error_title)
              .setCancelable(true)
              .setCanceledOnTouchOutside(true)
              .setMessage(R.string.dlg_data_top_up_error_message)
              .setPositiveButton(R.string.close)
              .show(getFragmentManager());
        }

        @Override
        public void onCanceled()
        {
        }
      });
    }
  }

  /**
   * Title is the category name, with the zone appended when the usage has one; any missing cache,
   * missing usage or exception falls back to the base title.
   */
  @Override
  public CharSequence getTitleText()
  {
    SelfCareSession session = getSessionComponent();
    if (session != null)
    {
      UsageCacheEntry2 cache = session.getCacheEntry(UsageCacheEntry2.class);
      if (ApiDataCache.getCacheState(cache) != ApiDataCache.DataState.NONE)
      {
        // The usage is found by the fragment's category among all cached usages; null means this
        // subscriber has no such usage.
        Usage usage = DashboardHelper.findUsage(cache.getServiceData().getUsages(), category);
        if (usage != null)
        {
          try
          {
            Context context = getContext();

            String zone = usage.getZone();
            String typeName = DashboardWidgets.getCategoryName(context, usage.getCategoryRaw());
            // With zone 3 the result is the category name, a dash, the zone label and 3.
            if (StringUtils.isEmpty(zone))
            {
              return typeName;
            }
            else
            {
              return String.format("%s - %s %s", typeName, context.getText(R.string.zone), zone);
            }
          }
          catch (Exception e)
          {
            return super.getTitleText();
          }
        }
      }
    }
    return super.getTitleText();
  }

  /**
   * Connection changes alter the status strip, so it is recomputed.
   */
  @Override
  public void onNetworkStateChanged2(EventDispatcher.ConnectionState info)
  {
    super.onNetworkStateChanged2(info);
    updateStatusLayout();
  }

  /**
   * Outage notices also feed the status strip.
   */
  @Override
  public void onOutage(EventDispatcher.StatusHolder info)
  {
    super.onOutage(info);
    updateStatusLayout();
  }

  @Override
  public Analytics.ScreenName getScreenName()
  {
    return Analytics.ScreenName.WIDGET_DETAIL_USAGE;
  }

  /**
   * Fails fast with a clear message if the host activity does not implement the callback.
   */
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    try
    {
      callback = (UsageDialogCallback)context;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(context.toString()
          + " must implement UsageDialogCallback");
    }
  }

  /**
   * Clearing the reference keeps the fragment from holding the detached activity.
   */
  @Override
  public void onDetach()
  {
    super.onDetach();
    callback = null;
  }

  /**
   * Assumes the host is a DashboardActivity; the cast throws otherwise.
   */
  @Override
  public void onSubscriberSelected(SessionId id)
  {
    ((DashboardActivity) getActivity()).switchSubscriber(id, false);
  }

  @Override
  public void onAddRequested()
  {
    ((DashboardActivity) getActivity()).onAddUser();
  }

  /**
   * Renderable only when the cached usage entry exists and at least one usage passes
   * UsageCategoryFilter; blockingGet returns at once because the source is an in-memory list.
   */
  @Override
  public boolean isRenderable()
  {
    UsageCacheEntry2 cacheEntry = getCachedEntry(UsageCacheEntry2.class);

    return cacheEntry != null &&
        io.reactivex.Observable.fromIterable(cacheEntry.getServiceData().getUsages()).filter(new UsageCategoryFilter(this)).toList().blockingGet().size() > 0;
  }

  /**
   * Retry reloads the customer profile rather than the usage request directly.
   */
  @Override
  public void retry()
  {
    loadCustomerProfile();
  }

  /**
   * Called by the content presenter after data is ready. Looks up the usage for this category and
   * fills the panel by unit name; unit names not listed in the switch leave the views unchanged,
   * and the status strip is updated in every case.
   */
  @Override
  public void onRendered()
  {
    // Selection state is restored before content is drawn.
    presenter2.setSelection(getAppComponent());

    SelfCareSession session = getSessionComponent();
    UsageCacheEntry2 cache = session.getCacheEntry(UsageCacheEntry2.class);
    // The timestamp is read before the cache state is checked, so a cache entry must exist here.
    Long cacheTimestamp = cache.getTimeStamp();

    if (ApiDataCache.getCacheState(cache) != ApiDataCache.DataState.NONE)
    {
      Usage usage = DashboardHelper.findUsage(cache.getServiceData().getUsages(), category);
      if (usage != null)
      {
        FragmentActivity activity = getActivity();
        CategoryPanel views = viewHolder;
        RowBuilder buttonsHolder = this.buttonsHolder;

        // Each non-data branch hides the four panels and the footer, then draws a plain count on
        // the wheel and asks updateRenewDate for the message line.
        final UnitName category = DashboardWidgets.getUnitName(usage.getCategory());
        switch (category)
        {
          case DATA:
            populateUsage(activity, session, usage, views, buttonsHolder, cacheTimestamp);
            break;

          // SMS counts are shown as whole numbers with the sms label; the same parse failure
          // handling as for data applies.
          case SMS:
            views.setUpperPanelVisible(false);
            views.setLowerPanelVisible(false);
            views.setMiddlePanelVisible(false);
            views.setBottomPanelVisible(false);
            views.setFooterVisible(false);
            if (usage.isUnlimited())
            {
              views.progressWheel.setHeaderText("\u221e");
              views.progressWheel.setMiddleText(R.string.unlimited_sms);
              views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category));
              views.progressWheel.setProgress(100);
              views.headerView.setVisibility(View.GONE);
            }
            else
            {
              try
              {
                int percent = usage.getPercent();
                long remaining = Long.parseLong(usage.getRemaining());
                long total = Long.parseLong(usage.getTotal());
                String zone = usage.getZone();

                String remainingText = String.valueOf(remaining);
                String totalText = String.valueOf(total);
                String zoneText = zone != null ? "\n" + views.context.getString(R.string.zone_number, zone)
                    : "";

                views.progressWheel.setHeaderText(remainingText);
                views.progressWheel.setMiddleText(R.string.remaining_sms);
                views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category)
                    + zoneText);
                views.progressWheel.setProgress(100 - percent);
                views.headerView.setText(views.context.getString(R.string.of_total, totalText,
                    views.context.getString(R.string.sms)));
                views.headerView.setVisibility(View.VISIBLE);
              }
              catch (Throwable any)
              {
                views.showUnknown();
              }
            }

            views.setLastUpdated(cacheTimestamp);
            updateRenewDate(session, usage);
            break;

          case MMS:
            views.setUpperPanelVisible(false);
            views.setLowerPanelVisible(false);
            views.setMiddlePanelVisible(false);
            views.setBottomPanelVisible(false);
            views.setFooterVisible(false);
            if (usage.isUnlimited())
            {
              views.progressWheel.setHeaderText("\u221e");
              views.progressWheel.setMiddleText(R.string.unlimited_mms);
              views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category));
              views.progressWheel.setProgress(100);
              views.headerView.setVisibility(View.GONE);
            }
            else
            {
              try
              {
                int percent = usage.getPercent();
                long remaining = Long.parseLong(usage.getRemaining());
                long total = Long.parseLong(usage.getTotal());
                String zone = usage.getZone();

                String remainingText = String.valueOf(remaining);
                String totalText = String.valueOf(total);
                String zoneText = zone != null ? "\n" + views.context.getString(R.string.zone_number, zone)
                    : "";

                views.progressWheel.setHeaderText(remainingText);
                views.progressWheel.setMiddleText(R.string.remaining_mms);
                views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category)
                    + zoneText);
                views.progressWheel.setProgress(100 - percent);
                views.headerView.setText(views.context.getString(R.string.of_total, totalText,
                    views.context.getString(R.string.mms)));
                views.headerView.setVisibility(View.VISIBLE);
              }
              catch (Throwable any)
              {
                views.showUnknown();
              }
            }

            views.setLastUpdated(cacheTimestamp);
            updateRenewDate(session, usage);
            break;

          case MIN_S:
            views.setUpperPanelVisible(false);
            views.setLowerPanelVisible(false);
            views.setMiddlePanelVisible(false);
            views.setBottomPanelVisible(false);
            views.setFooterVisible(false);
            if (usage.isUnlimited())
            {
              views.progressWheel.setHeaderText("\u221e");
              views.progressWheel.setMiddleText(R.string.unlimited_call);
              views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category));
              views.progressWheel.setProgress(100);
              views.headerView.setVisibility(View.GONE);
            }
            else
            {
              try
              {
                int percent = usage.getPercent();
                // Remaining and total go through parseMinutesSeconds and are then divided by 60
                // with integer division, so 150 becomes 2 and any remainder is dropped.
                long remaining = NumberFormatUtils.parseMinutesSeconds(usage.getRemaining());
                long total = NumberFormatUtils.parseMinutesSeconds(usage.getTotal());
                String zone = usage.getZone();

                String remainingText = "" + remaining / 60;
                String totalText = "" + total / 60;
                String zoneText = zone != null ? "\n" + views.context.getString(R.string.zone_number, zone)
                    : "";

                views.progressWheel.setHeaderText(remainingText);
                views.progressWheel.setMiddleText(R.string.remaining_minutes);
                views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category)
                    + zoneText);
                views.progressWheel.setProgress(100 - percent);
                views.headerView.setText(views.context.getString(R.string.of_total, totalText,
                    views.context.getString(R.string.minutes)));
                views.headerView.setVisibility(View.VISIBLE);
              }
              catch (Throwable any)
              {
                views.showUnknown();
              }
            }

            views.setLastUpdated(cacheTimestamp);
            updateRenewDate(session, usage);
            break;

          case UNITS:
            views.setUpperPanelVisible(false);
            views.setLowerPanelVisible(false);
            views.setMiddlePanelVisible(false);
            views.setBottomPanelVisible(false);
            views.setFooterVisible(false);
            if (usage.isUnlimited())
            {
              views.progressWheel.setHeaderText("\u221e");
              views.progressWheel.setMiddleText(R.string.unlimited_units);
              views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category));
              views.progressWheel.setProgress(100);
              views.headerView.setVisibility(View.GONE);
            }
            else
            {
              try
              {
                int percent = usage.getPercent();
                // Units are parsed as decimals and formatted by formatInteger, so fractional
                // values are accepted here, unlike for SMS and MMS.
                double remaining = Double.parseDouble(usage.getRemaining());
                double total = Double.parseDouble(usage.getTotal());
                String zone = usage.getZone();

                String remainingText = NumberFormatUtils.formatInteger(remaining);
                String totalText = NumberFormatUtils.formatInteger(total);
                String zoneText = zone != null ? "\n" + views.context.getString(R.string.zone_number, zone)
                    : "";

                views.progressWheel.setHeaderText(remainingText);
                views.progressWheel.setMiddleText(R.string.remaining);
                views.progressWheel.setFooterText(StatusUtils.categoryLabel(views.context, views.category)
                    + zoneText);
                views.progressWheel.setProgress(100 - percent);
                // The total for units is labelled with the czk string.
                views.headerView.setText(views.context.getString(R.string.of_total, totalText,
                    views.context.getString(R.string.czk)));
                views.headerView.setVisibility(View.VISIBLE);
              }
              catch (Throwable any)
              {
                views.showUnknown();
              }
            }

            views.setLastUpdated(cacheTimestamp);
            updateRenewDate(session, usage);
            break;
        }
      }
    }
    // Runs even when no usage matched, so the status strip reflects request state on an empty
    // screen.
    updateStatusLayout();
  }

  /**
   * The presenter calls isRenderable and onRendered on this fragment and shows an error state when
   * loading fails.
   */
  @Override
  public ScreenPresenter createPresenter()
  {
    return new ContentPresenter.Builder(getContext(), this, this)
        .withRenderCallback(this)
        .withErrorOnFailure().presenter;
  }

  /**
   * Results reach this fragment through onDialogResult and onActivityResult2; this override does
   * nothing.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  /**
   * Errors are left to the presenter's error state; nothing is done here.
   */
  @Override
  public void onError(Throwable error)
  {
  }
}
