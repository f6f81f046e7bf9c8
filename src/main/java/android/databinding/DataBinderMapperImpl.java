/*
 * Maps this app's data binding layouts to their generated binding classes, and maps binding ids
 * back to names. getDataBinder reads the root view's tag for a given layout id and builds a
 * binding only when the tag equals the expected "layout/<name>_0" string. getLayoutId does the
 * reverse, turning such a tag string into its layout id. The overload that takes a view array
 * returns null for every input. convertBrIdToString reads an index-ordered name table held in a
 * nested class, so all four lookups work from constants with no shared mutable state.
 */
package android.databinding;

import android.view.View;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.databinding.AdapterItemCallViewerBinding;
import cz.valsaro.selfcare.databinding.AdapterItemEmptyBinding;
import cz.valsaro.selfcare.databinding.AdapterItemPickerItemBinding;
import cz.valsaro.selfcare.databinding.AdapterItemTransactionRechargingHistoryBinding;
import cz.valsaro.selfcare.databinding.RechargingConditionBinding;
import cz.valsaro.selfcare.databinding.TariffDetailBinding;
import cz.valsaro.selfcare.databinding.FilterBinding;
import cz.valsaro.selfcare.databinding.SpinnerListBinding;
import cz.valsaro.selfcare.databinding.ChristmasStatusBinding;
import cz.valsaro.selfcare.databinding.FragmentMigrationBinding;
import cz.valsaro.selfcare.databinding.FragmentPaymentBinding;
import cz.valsaro.selfcare.databinding.RechargingDialogBinding;
import cz.valsaro.selfcare.databinding.RechargingConfirmBinding;
import cz.valsaro.selfcare.databinding.RechargeBinding;
import cz.valsaro.selfcare.databinding.PriceBinding;
import cz.valsaro.selfcare.databinding.MenuItemBinding;
import cz.valsaro.selfcare.databinding.AmountBinding;
import cz.valsaro.selfcare.databinding.BalanceItemBinding;
import cz.valsaro.selfcare.databinding.BalanceBinding;
import cz.valsaro.selfcare.databinding.RestrictedContentBinding;

/**
 * Holds no instance state, so one instance can serve any number of calls in any order. Each layout
 * appears in exactly one case of getDataBinder and one case of getLayoutId, so a new layout must
 * be added to both switches.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Needs no setup because every lookup reads compile-time constants or the static name table.
   */
  public DataBinderMapperImpl() {
  }
  
  /**
   * Returns a new binding for a known layout id, or null for an unknown one, so the caller can
   * tell "not mine" apart from failure. A known id with a missing or wrong tag throws instead of
   * returning null. Layout and class names do not always match, so each case pairs them by hand.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Every case below repeats the same three steps: read the tag, reject null, then compare it to
    // the one accepted string before constructing.
    switch(layoutId) {
      case  R.layout.adapter_item_call_viewer: {
        // The tag is read from the root view passed in; only that single view is checked, never
        // its children.
        final Object tag = view.getTag();
        // A null tag means the view was not inflated from a data binding layout, so no class can
        // be chosen and the call fails with a RuntimeException.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The comparison is made on the literal, so a tag that is not a String simply fails to
        // match and reaches the IllegalArgumentException below rather than causing a cast error.
        // The "_0" suffix is part of the exact string; "layout/adapter_item_call_viewer" without
        // it is rejected.
        if("layout/adapter_item_call_viewer_0".equals(tag)) {
          return new AdapterItemCallViewerBinding(bindingComponent, view);
        }
        // The message includes the received tag, which shows which layout variant was actually
        // inflated when ids and tags disagree.
        throw new IllegalArgumentException("The tag for adapter_item_call_viewer is invalid. Received: " + tag);
      }
      case  R.layout.adapter_item_empty: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/adapter_item_empty_0".equals(tag)) {
          return new AdapterItemEmptyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for adapter_item_empty is invalid. Received: " + tag);
      }
      case  R.layout.adapter_item_picker_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/adapter_item_picker_item_0".equals(tag)) {
          return new AdapterItemPickerItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for adapter_item_picker_item is invalid. Received: " + tag);
      }
      case  R.layout.adapter_item_transaction_recharging_history: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/adapter_item_transaction_recharging_history_0".equals(tag)) {
          return new AdapterItemTransactionRechargingHistoryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for adapter_item_transaction_recharging_history is invalid. Received: " + tag);
      }
      // Here the layout name and the class name differ:
      // adapter_item_transaction_recharging_ongoing is bound by RechargingConditionBinding, not by
      // a class named after the layout.
      case  R.layout.adapter_item_transaction_recharging_ongoing: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/adapter_item_transaction_recharging_ongoing_0".equals(tag)) {
          return new RechargingConditionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for adapter_item_transaction_recharging_ongoing is invalid. Received: " + tag);
      }
      case  R.layout.dialog_tariff: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/dialog_tariff_0".equals(tag)) {
          return new TariffDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_tariff is invalid. Received: " + tag);
      }
      // The call viewer history fragment layout is bound by FilterBinding; renaming either side
      // needs this case and the matching getLayoutId case updated together.
      case  R.layout.fragment_call_viewer_history: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_call_viewer_history_0".equals(tag)) {
          return new FilterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_viewer_history is invalid. Received: " + tag);
      }
      case  R.layout.fragment_call_viewer_online: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_call_viewer_online_0".equals(tag)) {
          return new SpinnerListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_viewer_online is invalid. Received: " + tag);
      }
      case  R.layout.fragment_christmas: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_christmas_0".equals(tag)) {
          return new ChristmasStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_christmas is invalid. Received: " + tag);
      }
      case  R.layout.fragment_migration: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_migration_0".equals(tag)) {
          return new FragmentMigrationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_migration is invalid. Received: " + tag);
      }
      // The postpaid payment form layout maps to FragmentPaymentBinding; the name drops the
      // "form_postpaid" part, so search by layout id rather than by class name.
      case  R.layout.fragment_payment_form_postpaid: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_payment_form_postpaid_0".equals(tag)) {
          return new FragmentPaymentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payment_form_postpaid is invalid. Received: " + tag);
      }
      case  R.layout.fragment_recharging_order_create: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_recharging_order_create_0".equals(tag)) {
          return new RechargingDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_recharging_order_create is invalid. Received: " + tag);
      }
      case  R.layout.fragment_recharging_order_from_invoice_confirm: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_recharging_order_from_invoice_confirm_0".equals(tag)) {
          return new RechargingConfirmBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_recharging_order_from_invoice_confirm is invalid. Received: " + tag);
      }
      case  R.layout.fragment_recharging_with_credit_card: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/fragment_recharging_with_credit_card_0".equals(tag)) {
          return new RechargeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_recharging_with_credit_card is invalid. Received: " + tag);
      }
      case  R.layout.item_row_text: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_row_text_0".equals(tag)) {
          return new PriceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_row_text is invalid. Received: " + tag);
      }
      case  R.layout.item_row_text_with_arrow: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_row_text_with_arrow_0".equals(tag)) {
          return new MenuItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_row_text_with_arrow is invalid. Received: " + tag);
      }
      case  R.layout.item_secondary_headline: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_secondary_headline_0".equals(tag)) {
          return new AmountBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_secondary_headline is invalid. Received: " + tag);
      }
      // item_spinner_callviewer is bound by BalanceItemBinding, and the dropdown variant in the
      // next case by BalanceBinding; the two are easy to swap by mistake.
      case  R.layout.item_spinner_callviewer: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_spinner_callviewer_0".equals(tag)) {
          return new BalanceItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_spinner_callviewer is invalid. Received: " + tag);
      }
      case  R.layout.item_spinner_dropdown_callviewer: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_spinner_dropdown_callviewer_0".equals(tag)) {
          return new BalanceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_spinner_dropdown_callviewer is invalid. Received: " + tag);
      }
      case  R.layout.layout_migration_restricted: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/layout_migration_restricted_0".equals(tag)) {
          return new RestrictedContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_migration_restricted is invalid. Received: " + tag);
      }
      // An id not listed above yields null rather than an exception, so unrelated layouts can pass
      // through this mapper without error.
      default:
        return null;
    }
  }
  
  /**
   * Returns null for any layout id and any array, so none of these layouts can be bound from
   * several root views; a caller asking this way always gets null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  
  /**
   * Inverse of the tag check in getDataBinder: each of the 20 tags accepted there maps back to the
   * same layout id here. For example "layout/dialog_tariff_0" gives R.layout.dialog_tariff. Case
   * order differs from getDataBinder but does not matter for a string switch.
   */
  @Override
  public int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException, so null is answered with 0 before the
    // switch.
    if (tag == null) {
      return 0;
    }
    // Matching is exact and case-sensitive; "layout/dialog_tariff" without the "_0" suffix, or
    // with different letter case, falls to the default.
    switch(tag) {
      case  "layout/item_row_text_0":
        return R.layout.item_row_text;
      case  "layout/adapter_item_picker_item_0":
        return R.layout.adapter_item_picker_item;
      case  "layout/item_spinner_dropdown_callviewer_0":
        return R.layout.item_spinner_dropdown_callviewer;
      case  "layout/adapter_item_call_viewer_0":
        return R.layout.adapter_item_call_viewer;
      case  "layout/fragment_call_viewer_online_0":
        return R.layout.fragment_call_viewer_online;
      case  "layout/item_spinner_callviewer_0":
        return R.layout.item_spinner_callviewer;
      case  "layout/fragment_call_viewer_history_0":
        return R.layout.fragment_call_viewer_history;
      case  "layout/adapter_item_empty_0":
        return R.layout.adapter_item_empty;
      case  "layout/fragment_recharging_with_credit_card_0":
        return R.layout.fragment_recharging_with_credit_card;
      case  "layout/fragment_recharging_order_from_invoice_confirm_0":
        return R.layout.fragment_recharging_order_from_invoice_confirm;
      case  "layout/adapter_item_transaction_recharging_ongoing_0":
        return R.layout.adapter_item_transaction_recharging_ongoing;
      case  "layout/fragment_payment_form_postpaid_0":
        return R.layout.fragment_payment_form_postpaid;
      case  "layout/item_secondary_headline_0":
        return R.layout.item_secondary_headline;
      case  "layout/fragment_recharging_order_create_0":
        return R.layout.fragment_recharging_order_create;
      case  "layout/layout_migration_restricted_0":
        return R.layout.layout_migration_restricted;
      case  "layout/item_row_text_with_arrow_0":
        return R.layout.item_row_text_with_arrow;
      case  "layout/fragment_christmas_0":
        return R.layout.fragment_christmas;
      case  "layout/dialog_tariff_0":
        return R.layout.dialog_tariff;
      case  "layout/adapter_item_transaction_recharging_history_0":
        return R.layout.adapter_item_transaction_recharging_history;
      case  "layout/fragment_migration_0":
        return R.layout.fragment_migration;
      // Unknown tags leave the switch and share the final return of 0 with the null case.
      default:
        break;
    }
    // Zero is the "not found" result; Android resource ids are never 0, so it cannot clash with a
    // real layout.
    return 0;
  }
  
  /**
   * Returns the name stored at index localId of the nested table, or null when the index is out of
   * range. With 28 entries, id 0 gives "_all", 10 gives "item", 27 gives "visibleTypeA", while 28
   * or -1 give null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The lower bound is checked as well as the upper one, so a negative id returns null instead
    // of throwing ArrayIndexOutOfBoundsException.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }
  
  /**
   * The table sits in a nested class, so it is created only when convertBrIdToString first touches
   * sKeys, not when the mapper itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Position is the id: entry 0 is "_all" and the rest follow in alphabetical order. Inserting,
     * removing or reordering a name shifts the name returned for every later id.
     */
    static String[] sKeys = {"_all", "action", "activated", "adapter", "cancelAppListener", "choosedDayColor",
        "choosedDayName", "description", "filterByDateFrom", "filterByDateTo", "item", "itemDecoration",
        "langCz", "lastUpdate", "layoutManager", "layoutStatus", "listener", "migrationClass", "model",
        "monthlySpendingAmount", "monthlyTariffAmount", "openAppListener", "selectedItem", "tariffTotalAmount",
        "toolTipVisible", "type", "userAllowed", "visibleTypeA"};
  }
}
