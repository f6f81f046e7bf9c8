/*
 * Shows one invoice from the cached invoice history, picked by the date passed as the "id"
 * argument, with its amounts, due date, payment status, payment details and PDF buttons.
 * onRendered builds the screen from the session's invoice-history and last-bill cache entries. It
 * either loads the invoice detail from a JSON file in the invoices directory or requests it over
 * the network. The results of that request and of the two PDF request types return through
 * onRequestEvent, which saves the detail file and fills in payment data via showPaymentInfo, or
 * opens the downloaded PDF with openPdf. Taps that leave the screen go to the host through
 * Callback.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import cz.valsaro.core.api.selfcare.data.InvoiceDetailResponseServiceData;
import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.LastBill;
import cz.valsaro.core.api.selfcare.data.LastInvoice;
import cz.valsaro.core.api.selfcare.data.PaymentInformation;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceDetailRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceDetailResponseData;
import cz.valsaro.core.api.selfcare.request.PdfAccountStatementRequest;
import cz.valsaro.core.api.selfcare.request.PdfServicesOverviewRequest;
import cz.valsaro.core.app.ContentRenderException;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.api.model.RemotePdf;
import cz.valsaro.selfcare.app.billing.InvoiceForPeriod;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.InvoiceFileStore;
import cz.valsaro.selfcare.util.NavigationHelper;
import cz.valsaro.selfcare.util.PdfFileStore;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;

public class BillHistoryDetailFragment extends BaseFragment implements RenderListener {

  /**
   * The only cached request this screen depends on. getApiCallers hands it to the base fragment,
   * and refreshStatus uses it to pick the status shown in statusLayout.
   */
  private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requestInfos =
      com.google.common.collect.ImmutableSet.of(RequestInfoStatuses.INVOICE_HISTORY);

  private AppCompatButton servicesOverviewStatementButton;
  private AppCompatButton servicesOverviewButton;
  private AppCompatButton pdfDownloadButton;
  private AppCompatButton detailedListingButton;
  private AppCompatButton payButton;
  private AppCompatTextView overpaymentText;
  private AppCompatTextView variableSymbolText;
  private View variableSymbolLayout;
  private AppCompatTextView bankCodeText;
  private AppCompatTextView bankAccountText;
  private AppCompatTextView paymentFormText;
  private View dueLayout;
  private View dueDateLayout;
  private AppCompatTextView dueDateText;
  private TextView duePaidText;
  private AppCompatTextView amountToPayText;
  private AppCompatTextView amountDueText;
  private AppCompatTextView periodText;
  private AppCompatTextView titleText;
  private StatusLayout lastUpdateStatus;
  private StatusLayout statusLayout;
  private TextView dphStatusText;
  private View paymentFormLayout;
  private View otherInformationLayout;

  /** Callback to owner */
  Callback callback;

  /** Current bill period selected */
  private org.threeten.bp.ZonedDateTime billId;


  /** Remote PDF document */
  RemotePdf pdf = null;

  /**
   * Set in onRendered and read again in the invoice-detail onSuccess, so the response is written
   * to the same file name that onRendered looked for. A later visit can then read it from disk.
   */
  private String invoiceDetailJsonUrl;

  /**
   * The host activity must implement this; onAttach casts the context to it.
   */
  public interface Callback {

    /**
     * Invoked through PayButtonListener when the pay button is tapped.
     */
    void onPayClick();

    /**
     * Receives the selected invoice entry so the host can open its detailed listing.
     */
    void onDetailedListingRequested(InvoiceEntry invoice);
  }


  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle arguments = getArguments();
    // Requires an arguments bundle holding a serialized ZonedDateTime under "id". It is later used
    // to find the matching invoice in the cached history.
    billId = (org.threeten.bp.ZonedDateTime) arguments.getSerializable("id");
  }

  @Override public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>>
  getApiCallers() {
    return requestInfos;
  }

  @Override public final ScreenPresenter createPresenter() {

    // onRendered and onError of this fragment act as the presenter's render listener.
    return new ContentPresenter.Builder(getContext(), this, this)
        .withErrorOnFailure().presenter;
  }

  @Override public final void onViewCreated(final View view,
      final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views are looked up here because onRendered fills them in and expects them to be non-null.
    statusLayout = (StatusLayout) view.findViewById(R.id.lay_status);

    titleText = (AppCompatTextView) view.findViewById(R.id.txt_title_bill);
    periodText = (AppCompatTextView) view.findViewById(R.id.txt_period);
    amountDueText = (AppCompatTextView) view.findViewById(R.id.txt_amount_due);
    amountToPayText =
        (AppCompatTextView) view.findViewById(R.id.txt_amount_due_to_pay);
    dueDateLayout = view.findViewById(R.id.lay_due_date);
    dueDateText = (AppCompatTextView) view.findViewById(R.id.txt_due_date);
    dueLayout = view.findViewById(R.id.lay_due);
    duePaidText =
        (TextView) view.findViewById(R.id.txt_due_paid);
    dphStatusText = (TextView) view.findViewById(R.id.txt_dph_status);

    payButton = (AppCompatButton) view.findViewById(R.id.btn_pay);
    detailedListingButton = (AppCompatButton) view
        .findViewById(R.id.btn_detailed_listing);
    pdfDownloadButton = (AppCompatButton) view.findViewById(R.id.btn_pdf_download);
    servicesOverviewButton =
        (AppCompatButton) view.findViewById(R.id.btn_pdf_download_services_overview);
    servicesOverviewStatementButton =
        (AppCompatButton) view.findViewById(R.id.btn_pdf_download_services_overview_statement);

    paymentFormLayout = view.findViewById(R.id.lay_payment_form);
    paymentFormText =
        (AppCompatTextView) view.findViewById(R.id.txt_payment_form);
    bankAccountText = (AppCompatTextView) view.findViewById(R.id.txt_bank_account);
    bankCodeText = (AppCompatTextView) view.findViewById(R.id.txt_bank_code);
    variableSymbolLayout = view.findViewById(R.id.lay_variable_symbol);
    // Searched inside its own layout rather than the root, so this id must live under
    // lay_variable_symbol.
    variableSymbolText =
        (AppCompatTextView) variableSymbolLayout.findViewById(R.id.txt_variable_symbol);

    overpaymentText =
        (AppCompatTextView) view.findViewById(R.id.txt_current_accounted_overpayment);

    otherInformationLayout = view.findViewById(R.id.lay_other_information);
    lastUpdateStatus = (StatusLayout) view.findViewById(R.id.lay_last_update);
  }

  @Override public final View
  onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_bill_history_detail, container,
        false);
  }

  /**
   * Maps the current state of requestInfos onto statusLayout. It is re-run on network changes,
   * outages and after each render so the banner stays in sync.
   */
  private void refreshStatus() {
    // noinspection unchecked
    StatusUtils.applyLayoutStatus(statusLayout, getSessionComponent(),
        requestInfos);
  }

  @Override public final void
  onNetworkStateChanged2(final EventDispatcher.ConnectionState state) {
    super.onNetworkStateChanged2(state);
    refreshStatus();
  }

  @Override public final void onOutage(EventDispatcher.StatusHolder statusHolder) {
    super.onOutage(statusHolder);
    refreshStatus();
  }

  @Override public final Analytics.ScreenName getScreenName() {
    return Analytics.ScreenName.WIDGET_DETAIL_BILL;
  }

  @Override public final void onAttach(final Context context) {
    super.onAttach(context);

    try {
      // Fails fast with a descriptive message if the host does not implement Callback, since every
      // pay and listing tap goes through it.
      this.callback = (Callback) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement BillHistoryDetailFragmentCallback");
    }
  }

  @Override public final void onDetach() {
    super.onDetach();
    // Cleared so the detached activity is not held. Click listeners dereference this field, so
    // taps are expected only while attached.
    this.callback = null;
  }

  @Override public final void onError(Throwable err) {
    // Render failures, including the ContentRenderException thrown in onRendered, are only
    // reported to Crashlytics here.
    Crashlytics.logException(err);
  }

  @Override
  public final void
  onRendered() {

    ResponseCacheHandler cacheHandler = getSessionComponent();

    // InvoiceForPeriod looks up the history entry matching billId. If none matches, its invoice is
    // null and the screen cannot be drawn.
    InvoiceForPeriod invoice = new InvoiceForPeriod(getContext(),
        cacheHandler.getCacheEntry(InvoiceHistoryCacheEntry.class), billId);
    if ((invoice.invoice == null)) {
      throw new ContentRenderException(getString(R.string.content_message_error));
    }

    invoiceDetailJsonUrl = invoice.invoice.getInvoiceDetailJsonUrl();

    if (invoiceDetailJsonUrl != null) {


      // The file name is derived from the detail URL, so each URL maps to one cache file under the
      // invoices directory.
      String fileName = InvoiceFileStore.parseKeyValue(invoiceDetailJsonUrl);
      File invoicesDir = InvoiceFileStore.getInvoicesDir(getContext());
      if (!invoicesDir.exists()) {
        if (!invoicesDir.mkdirs()) {
          LogCategory.log.logDebug("unable to delete image file %s",
              "invoices");
        }
      }

      File file = new File(invoicesDir, fileName);
      // A saved detail is shown straight away with no request. If reading or showing it throws
      // anything, the code falls back to the same network request as when no file exists.
      if (file.exists()) {
        try {
          showPaymentInfo(InvoiceFileStore.readInvoice(getContext(), fileName));
        } catch (Exception ignore) {
          showProgressDialog();

          cacheHandler.requestInvoiceDetail(invoiceDetailJsonUrl);
        }
      } else {

        showProgressDialog();

        // The response arrives in onRequestEvent, which saves the file, shows the payment info and
        // dismisses this dialog.
        cacheHandler.requestInvoiceDetail(invoiceDetailJsonUrl);
      }
    } else {
      // Without a detail URL there is no payment form, variable symbol or overpayment to show, so
      // those sections are hidden.
      paymentFormLayout.setVisibility(View.GONE);
      variableSymbolLayout.setVisibility(View.GONE);
      hideOtherInformation();
    }

    boolean showDetailedListing = false;
    InvoiceEntry crt = invoice.invoice;
    // The detailed listing is offered only for entries whose index is 0 or 1, or -1 if the entry
    // is not found, and only when a listing URL exists. A third-oldest entry at index 2 never
    // shows the button.
    if (invoice.cacheEntry.getServiceData().getInvoiceHistory().indexOf(crt) <= 1) {
      if (crt.getDetailBillJsonUrl() != null) {
        showDetailedListing = true;
      }
    }

    LastInvoice.PaymentStatus paymentStatus = crt.getPaymentStatus();

    DashboardHelper.getSegment2(cacheHandler.cache);

    java.math.BigDecimal amount = crt.getAmount();
    if (amount == null) {
      // Missing amounts default to zero so formatting and the amountDebt comparisons below never
      // see null.
      amount = java.math.BigDecimal.ZERO;
    }
    java.math.BigDecimal amountDebt = crt.getAmountDebt();
    if (amountDebt == null) {
      amountDebt = java.math.BigDecimal.ZERO;
    }

    org.threeten.bp.ZonedDateTime dueDate = crt.getDueDate();

    // render data
    dphStatusText.setText(crt.getAmountWithTax() ?
        R.string.dph : R.string.no_dph);
    dphStatusText.setVisibility(View.VISIBLE);

    // The month name comes from the billing period's end month, and the number beside it is the
    // year of the period's start.
    CharSequence monthName = NumberFormatUtils.getMonthName(getContext(),
        crt.getBillingPeriodDateTo().getMonthValue());

    int monthNumber = crt.getBillingPeriodDateFrom().getYear();
    titleText.setText(String.format("%s %s", monthName, monthNumber));

    periodText.setText(String.format("%s - %s",
        DateTimeUtils.formatDate(crt.getBillingPeriodDateFrom()),
        DateTimeUtils.formatDate(crt.getBillingPeriodDateTo())));

    // DUE
    amountDueText.setText(NumberFormatUtils.formatDecimalWithUnit(amount,
        getString(R.string.czk)));
    amountToPayText.setText(NumberFormatUtils.formatDecimalWithUnit(amountDebt,
        getString(R.string.czk)));

    // Hidden first, then shown only when a due date exists, so a re-render without a date does not
    // leave a stale one visible.
    dueDateLayout.setVisibility(View.GONE);
    if (dueDate != null) {
      dueDateLayout.setVisibility(View.VISIBLE);
      dueDateText.setText(DateTimeUtils.formatDate(dueDate));
    }

    // BUTTONS

    // click listener
    payButton.setOnClickListener(new PayButtonListener(this));
    detailedListingButton.setOnClickListener(new DetailedListingClickListener(this,
        crt));
    pdfDownloadButton.setOnClickListener(new StatementClickListener(this, crt,
        cacheHandler));
    servicesOverviewButton.setOnClickListener(new ServiceOverviewClickListener(
        this, crt, cacheHandler));
    servicesOverviewStatementButton
        .setOnClickListener(new ServiceOverviewStatementClickListener(this, crt,
            cacheHandler));

    // Each PDF button appears only when the invoice carries the matching URL.
    pdfDownloadButton.setVisibility(crt.getInvoicePdfUrl() != null ?
        View.VISIBLE : View.GONE);
    servicesOverviewButton.setVisibility(crt.getSummaryStatementPdfUrl() != null ?
        View.VISIBLE : View.GONE);
    servicesOverviewStatementButton
        .setVisibility(crt.getSummaryStatementByNumberPdfUrl() != null ?
            View.VISIBLE : View.GONE);

    detailedListingButton.setVisibility(
        showDetailedListing ?
            View.VISIBLE : View.GONE);

    // layout
    periodText.setVisibility(View.VISIBLE);
    amountDueText.setVisibility(View.VISIBLE);
    amountToPayText.setVisibility(View.VISIBLE);
    dueDateText.setVisibility(View.VISIBLE);
    // Defaults set before the status branches; only DIRECT_DEBIT_PENDING shows duePaidText again.
    // A status matching no branch leaves the pay button as the layout set it.
    duePaidText.setVisibility(View.GONE);

    // pay button visibility and text colors according to the payment status
    if (paymentStatus == LastInvoice.PaymentStatus.PAID ||
        paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_PAID) {
      payButton.setVisibility(View.GONE);
      amountToPayText.setTextColor(getContext().getResources()
          .getColor(R.color.primary_text_default_tmo));
      dueDateText.setTextColor(getContext().getResources()
          .getColor(R.color.primary_text_default_tmo));
    }
    // Unpaid states still within terms show the pay button with the normal text colour.
    if (paymentStatus == LastInvoice.PaymentStatus.PARTIALLY_PAID ||
        paymentStatus == LastInvoice.PaymentStatus.NOT_PAID ||
        paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_OVER_LIMIT ||
        paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_FAILED) {
      payButton.setVisibility(View.VISIBLE);
      amountToPayText.setTextColor(getContext().getResources()
          .getColor(R.color.primary_text_default_tmo));
      dueDateText.setTextColor(getContext().getResources()
          .getColor(R.color.primary_text_default_tmo));
    }
    // Overdue unpaid states use red for the amount and the due date.
    if (paymentStatus == LastInvoice.PaymentStatus.PARTIALLY_PAID_AFTER_DUE_DATE ||
        paymentStatus == LastInvoice.PaymentStatus.NOT_PAID_AFTER_DUE_DATE) {
      payButton.setVisibility(View.VISIBLE);
      amountToPayText.setTextColor(getContext().getResources()
          .getColor(R.color.red));
      dueDateText.setTextColor(getContext().getResources()
          .getColor(R.color.red));
    }
    if (paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_PENDING) {
      payButton.setVisibility(View.GONE);

      CharSequence text = getContext().getText(R.string.last_bill_paid_by_direct_debit);

      duePaidText.setText(text);
      duePaidText.setVisibility(View.VISIBLE);

      amountToPayText.setTextColor(getContext().getResources()
          .getColor(R.color.primary_text_default_tmo));
      dueDateText.setTextColor(getContext().getResources()
          .getColor(R.color.primary_text_default_tmo));
    }

    // With no status from the server the colour is worked out from the debt and the due date. For
    // example, a debt of 150 with a due date already past gives red, and the same debt not yet due
    // keeps the default colour. A debt of zero keeps the default colour, and a negative debt
    // matches none of the three branches.
    if (paymentStatus == LastInvoice.PaymentStatus.STATUS_NOT_AVALABLE) {
      if (amountDebt.floatValue() > 0 && dueDate != null && dueDate.toInstant().toEpochMilli() < System.currentTimeMillis()) {
        payButton.setVisibility(View.VISIBLE);
        amountToPayText.setTextColor(getContext().getResources()
            .getColor(R.color.red));
        dueDateText.setTextColor(getContext().getResources()
            .getColor(R.color.red));
      }
      if (amountDebt.floatValue() > 0 && dueDate != null && dueDate.toInstant().toEpochMilli() >= System.currentTimeMillis()) {
        payButton.setVisibility(View.VISIBLE);
        amountToPayText.setTextColor(getContext().getResources()
            .getColor(R.color.primary_text_default_tmo));
        dueDateText.setTextColor(getContext().getResources()
            .getColor(R.color.primary_text_default_tmo));
      }
      if (amountDebt.floatValue() == 0) {
        payButton.setVisibility(View.GONE);
        amountToPayText.setTextColor(getContext().getResources()
            .getColor(R.color.primary_text_default_tmo));
        dueDateText.setTextColor(getContext().getResources()
            .getColor(R.color.primary_text_default_tmo));
      }

      // For this status the due rows and pay button end hidden whatever the branches above chose;
      // only the colours they set stay in effect.
      dueLayout.setVisibility(View.GONE);
      dueDateLayout.setVisibility(View.GONE);
      payButton.setVisibility(View.GONE);
    }

    // Bank account, bank code and variable symbol come from the last-bill cache entry, not from
    // the selected invoice.
    LastBillCacheEntry cacheEntry = (LastBillCacheEntry) cacheHandler
        .getCacheEntry(LastBillCacheEntry.class);

    LastBill lastBill = cacheEntry.getServiceData().getLastBill();
    if (lastBill != null) {
      // FORM OF PAYMENT
      PaymentInformation paymentInformation = lastBill.getPaymentInformation();

      if (paymentInformation != null) {
        bankAccountText.setText(paymentInformation.getAccountNumber());
        bankCodeText.setText(paymentInformation.getBankCode());
        variableSymbolText
            .setText(paymentInformation.getVariableSymbol());

        // last update
        Long timeStamp = cacheEntry.getTimeStamp();
        // A timestamp of -1 means no update time is known, so the last-update line is hidden. The
        // line is shown only when payment information exists.
        if (timeStamp == -1) {
          lastUpdateStatus.setVisibility(View.GONE);
        } else {
          lastUpdateStatus
              .setStatusMessage(getString(R.string.last_actualization,
                  DateTimeUtils.formatDateTime(timeStamp)));
          lastUpdateStatus.setVisibility(View.VISIBLE);
        }
      }
    }

    refreshStatus();
  }

  private void hideOtherInformation() {
    otherInformationLayout.setVisibility(View.GONE);
  }

  /**
   * Results of the three requests this screen starts are routed here. Every outcome calls
   * dismissProgressDialog() so the presenter leaves its loading state.
   */
  @Override public final void
  onRequestEvent(EventDispatcher.ResultEvent event) {
    super.onRequestEvent(event);

    if (event.request instanceof InvoiceDetailRequest) {
      // dispatch routes the event to onCanceled, onError or onSuccess of this callback.
      EventDispatcher.dispatch(event,
          new EventDispatcher.ResultCallback<InvoiceDetailRequest, InvoiceDetailResponseData>() {
            @Override public void onCanceled() {
              dismissProgressDialog();
            }

            @Override
            public void onError(InvoiceDetailRequest request, HttpError error) {
              dismissProgressDialog();
            }

            @Override
            public void onSuccess(InvoiceDetailRequest request, Response<InvoiceDetailResponseData> response) {

              InvoiceDetailResponseData responseData =
                  response.data;
              String fileName = InvoiceFileStore
                  .parseKeyValue(invoiceDetailJsonUrl);
              File invoicesDir = InvoiceFileStore.getInvoicesDir(getContext());
              // Uses the same invoicesDir and file-name derivation as onRendered, so this write
              // replaces the file that onRendered checks.
              File file = new File(invoicesDir, fileName);

              FileOutputStream out = null;
              BufferedWriter writer;

              try {
                out = new FileOutputStream(file);
                writer = new BufferedWriter(
                    new OutputStreamWriter(out,
                        "UTF-8"));

                // Gson streams the response as UTF-8 JSON into the file. Closing the writer also
                // closes out.
                GsonTypeAdapters.gson.toJson(responseData,
                    InvoiceDetailResponseData.class, writer);
                writer.close();
              } catch (FileNotFoundException e) {
                LogCategory.logWarn("cache file not found");
              } catch (IOException e) {
                LogCategory.logWarn("exception during cache file loading");
              } finally {
                if (out != null) {
                  try {
                    out.flush();
                    out.close();
                  } catch (IOException e) {
                    LogCategory.logWarn("cannot close cache file stream");
                  }
                }
              }
              // Write failures are only logged; the response is still displayed, and the next
              // render will request it again because no file exists.
              showPaymentInfo(response.data);
              dismissProgressDialog();
            }

            ;
          });

    } else if (event.request instanceof PdfAccountStatementRequest) {
      EventDispatcher.dispatch(event,
          new EventDispatcher.ResultCallback<PdfAccountStatementRequest, File>() {

            @Override public void onCanceled() {
              dismissProgressDialog();
            }

            @Override public void onError(PdfAccountStatementRequest request, HttpError error) {
              dismissProgressDialog();
              newDialogBuilderWithoutRequest()
                  .setMessage(R.string.pdf_statement_of_services_not_available)
                  .setPositiveButton(R.string.ok)
                  .setCancelable(true)
                  .showFromHost();

            }

            ;

            @Override
            public void onSuccess(PdfAccountStatementRequest request, Response<File> response) {
              dismissProgressDialog();
              // Opens the local file that PdfFileStore maps the pdf field to, so pdf must refer to
              // the requested document by the time this result arrives.
              openPdf(PdfFileStore.getPdfFile(getContext(), pdf));
            }

            ;
          });
    } else if (event.request instanceof PdfServicesOverviewRequest) {
      EventDispatcher.dispatch(event,
          new EventDispatcher.ResultCallback<PdfServicesOverviewRequest, File>() {
            @Override
            public void onCanceled() {
              dismissProgressDialog();
            }

            @Override
            public void onError(PdfServicesOverviewRequest request, HttpError error) {
              dismissProgressDialog();
              newDialogBuilderWithoutRequest()
                  .setMessage(R.string.pdf_services_overview_not_available)
                  .setPositiveButton(R.string.ok)
                  .setCancelable(true)
                  .showFromHost();
            }

            @Override
            public void onSuccess(PdfServicesOverviewRequest request, Response<File> response) {
              dismissProgressDialog();
              openPdf(PdfFileStore.getPdfFile(getContext(), pdf));
            }
          });
    }
  }

  /**
   * Each early return leaves the payment form and the other-information section as they were. A
   * missing index leaves the form's visibility unchanged.
   */
  private void showPaymentInfo(InvoiceDetailResponseData body) {

    if (body.getServiceData() == null) {
      return;
    }

    if (body.getServiceData().getOverall() == null) {
      return;
    }

    if (body.getServiceData().getOverall().getIndex() != null) {
      InvoiceDetailResponseServiceData.BankInfo bankInfo = body
          .getServiceData().getOverall().getIndex().getBankInfo();

      if (bankInfo != null) {
        int id = R.string.payment_method_direct_debit;

        // Payment-method content 2 selects the bank-transfer label; any other value keeps the
        // direct-debit label.
        if(bankInfo.getPaymentMethod().getContent() == 2) {
          id = R.string.payment_method_bank_transfer;
        }
        paymentFormText.setText(getString(id));
        paymentFormLayout.setVisibility(View.VISIBLE);
      } else {
        paymentFormLayout.setVisibility(View.GONE);
      }
    }

    String overpayment = null;
    InvoiceDetailResponseServiceData.Vats vats = body.getServiceData().getOverall().getVATs();
    if (vats != null) {
      overpayment = vats.getVATCategory().getOverpaymentBase().getValue();
    }

    // Hides the section when the overpayment is missing, empty or equal to zero. "0,00" becomes
    // "0.00" for parsing and compares equal to zero. "125,50" is shown unchanged as "125,50"
    // followed by the currency string.
    boolean df = StringUtils.isEmpty(overpayment) || java.math.BigDecimal.ZERO
        .compareTo(new java.math.BigDecimal(overpayment.replace(',', '.'))) == 0;
    if (df) {
      hideOtherInformation();
    } else {
      overpaymentText.setText(String.format("%s %s", overpayment,
          getString(R.string.czk)));
    }
  }

  @Override public final int
  getTitleResId() {
    return R.string.invoice_detail;
  }


  final void
  openPdf(File docFile) {
    if (docFile.exists()) {
      MimeTypeMap myMime = MimeTypeMap.getSingleton();

      String filename = docFile.getName();
      // Takes the text after the last dot, so "invoice.pdf" gives "pdf". A name with no dot gives
      // index -1 + 1 = 0, so the whole name is used as the extension.
      String extension = filename.substring(
          filename.lastIndexOf(".") + 1);

      String type = myMime.getMimeTypeFromExtension(extension);
      try {
        Intent intent = new Intent();
        // From Lollipop on, the file is shared as a content URI from the app's FileProvider with a
        // read grant and a MIME type from the extension. Older versions get a plain file URI typed
        // as application/pdf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          intent.setAction(Intent.ACTION_VIEW);
          intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.setDataAndType(FileProvider.getUriForFile(getContext(),
              "cz.valsaro.selfcare.fileprovider",
              docFile), type);
        } else {
          intent.setAction(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(docFile), "application/pdf");
        }
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // When no installed app can view the file, the store page for the package named here is
        // opened instead.
        NavigationHelper.openStore(getContext(), "com.adobe.reader");
      }

    } else {
      Toast.makeText(getActivity(), R.string.pdf_file_unable_to_open,
          Toast.LENGTH_SHORT).show();
    }
  }
}
