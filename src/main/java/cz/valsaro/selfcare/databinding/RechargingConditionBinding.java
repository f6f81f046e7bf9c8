/*
 * Fills one row for an ongoing recharging order. The amount, low-credit condition, period and
 * receiver texts are built from item.order, while four ObservableInt fields of the item drive
 * three visibilities and one shared text color. setItem, setListener and the change callbacks of
 * the observed fields only set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits and touches only the views whose masks match. A click on the icon
 * view reaches the listener through the click callback, which reads the current item and listener
 * at click time.
 */
package cz.valsaro.selfcare.databinding;

import android.content.Context;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.RechargingPeriod;
import cz.valsaro.core.core.WeekdayItem;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.recharging.OnOngoingOrderActionListener;
import cz.valsaro.selfcare.app.recharging.OngoingOrderItem;
import cz.valsaro.selfcare.util.MessageTextUtil;

/**
 * Binds one ongoing recharging order to a row. Texts come from item.order, visibilities and
 * text color come from the item's ObservableInt fields, and icon clicks go to the listener. Dirty
 * bits: 0x1 warning, 0x2 text color, 0x4 condition, 0x8 icon visibility, 0x10 listener, 0x20 item,
 * 0x40 full rebind.
 */
public final class RechargingConditionBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the low-credit layout slot 7 of the bindings array, so mapBindings finds it by id; it
     * is exposed as a field, but no binding step writes to it.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layout_recharging_condition_low_credit, 7);
    }
    // views
    public final android.support.v7.widget.AppCompatTextView amountText;
    public final android.support.v7.widget.AppCompatTextView conditionText;
    public final android.widget.ImageView iconView;
    public final android.support.v7.widget.LinearLayoutCompat layoutRechargingConditionLowCredit;
    private final android.support.v7.widget.LinearLayoutCompat mboundView0;
    public final android.support.v7.widget.AppCompatTextView periodText;
    public final android.support.v7.widget.AppCompatTextView receiverText;
    public final android.widget.ImageView warningIcon;
    // variables
    private OnOngoingOrderActionListener mListener;
    /**
     * Source of every row text and of the four ObservableInt fields the row observes; when it is
     * null the texts are cleared and the visibilities fall back to 0.
     */
    private OngoingOrderItem mItem;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback11;

    public RechargingConditionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable slots this binding may register, matching local ids
        // 0–3 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 4);
        // Collects the 8 views of the layout into slots: tagged views by their tag index, the one
        // id-mapped view through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.amountText = (android.support.v7.widget.AppCompatTextView) bindings[3];
        this.amountText.setTag(null);
        this.conditionText = (android.support.v7.widget.AppCompatTextView) bindings[4];
        this.conditionText.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[6];
        this.iconView.setTag(null);
        this.layoutRechargingConditionLowCredit = (android.support.v7.widget.LinearLayoutCompat) bindings[7];
        this.mboundView0 = (android.support.v7.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.periodText = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.periodText.setTag(null);
        this.receiverText = (android.support.v7.widget.AppCompatTextView) bindings[2];
        this.receiverText.setTag(null);
        this.warningIcon = (android.widget.ImageView) bindings[1];
        this.warningIcon.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback11 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; no view shows item data until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x40 alone already matches every mask in
                // executeBindings.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the listener bit 0x10 that updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 18 are the variable ids for listener and item; any other id returns false so
        // the caller knows the variable does not belong to this layout.
        if (1 == variableId) {
            setListener((OnOngoingOrderActionListener) variable);
        }
        else if (18 == variableId) {
            setItem((OngoingOrderItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(OnOngoingOrderActionListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x10 is outside every mask tested in executeBindings, so a new listener refreshes no
            // view and is simply read at the next click.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setItem(OngoingOrderItem Item) {
        // The item itself is not observed; only its ObservableInt fields are registered, and that
        // happens inside executeBindings.
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x20 is in every text, visibility and color mask, so a new item refreshes all of
            // them and re-registers the observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 warning visibility, 1 text
        // color, 2 condition visibility, 3 icon visibility. Returning true makes the base class
        // schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemWarningVisibility(object, fieldId);
            case 1 :
                return onChangeItemTextColor(object, fieldId);
            case 2 :
                return onChangeItemConditionVisibility(object, fieldId);
            case 3 :
                return onChangeItemIconVisibility(object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemWarningVisibility(Object object, int fieldId) {
        // An ObservableInt reports its change with field id 0, the id for the whole object; any
        // other id is ignored.
        if (fieldId != 0) {
            return false;
        }
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
    }
    private boolean onChangeItemTextColor(Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
    }
    private boolean onChangeItemConditionVisibility(Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
    }
    private boolean onChangeItemIconVisibility(Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
            synchronized(this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so changes arriving during this pass set
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.valsaro.selfcare.app.recharging.OngoingOrderItem item = mItem;
        // Stays 0, which is View.VISIBLE, when no icon update is pending or the item has no such
        // field.
        int itemIconVisibilityGet = 0;
        String periodString;
        String receiverString;
        SpannableString amountString;
        CharSequence conditionString;
        int itemWarningVisibilityGet;
        int itemTextColorGet;
        int itemConditionVisibilityGet;

        // 0x6f is every bit except the listener bit 0x10, so a pass triggered only by a new
        // listener skips all computation.
        if ((dirtyFlags & 0x6fL) != 0) {
            // Texts are rebuilt only for a new item or a full rebind; with no item all four become
            // null, which clears the views below.
            if ((dirtyFlags & 0x60L) != 0 && item != null) {
                Context amountContext = getRoot().getContext();
                // E.g. if formatTwoDecimals gives "12.50", the text is that value, one space and
                // the currency string.
                String amountFormatted = String.format("%s %s",
                        NumberFormatUtils.formatTwoDecimals(item.order.getRechargingAmount()),
                        amountContext.getString(R.string.czk));
                amountString = new SpannableString(amountFormatted);
                // bold the amount, leaving the trailing currency suffix regular
                amountString.setSpan(new StyleSpan(1), 0, amountString.length() - 3, 0);
                Context conditionContext = getRoot().getContext();
                // A condition line is built only when the order has a condition with an amount;
                // otherwise an empty text is set, and whether the line shows at all is decided
                // separately by amountVisibility.
                if (item.order.getCondition() != null && item.order.getCondition().getAmount() != null) {
                    String conditionAmount = item.order.getCondition().getAmount().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    conditionString = builder;
                    StyleSpan boldSpan = new StyleSpan(1);
                    builder.append(conditionContext.getString(R.string.recharging_condition_low_credit)).append(" ");
                    // The condition amount is appended through MessageTextUtil.appendStyled with
                    // the bold span, between the low-credit text and the currency.
                    MessageTextUtil.appendStyled(builder, conditionAmount, boldSpan);
                    builder.append(" ").append(conditionContext.getString(R.string.czk));
                } else {
                    conditionString = new SpannableString("");
                }
                Context periodContext = getRoot().getContext();
                // getTiming() and getRechargeDay() are called without null checks, so the order
                // must carry timing with a recharge day.
                WeekdayItem rechargeDay = item.order.getTiming().getRechargeDay();
                // Lower-cases both names and adds "." only for MONTHLY; names "P" and "D" give "p
                // - d." for a monthly order and "p - d" otherwise.
                periodString = String.format("%s - %s%s",
                        item.order.getTiming().getPeriod().getName(periodContext).toLowerCase(),
                        rechargeDay.getName(periodContext).toLowerCase(),
                        item.order.getTiming().getPeriod() == RechargingPeriod.MONTHLY ? "." : "");
                getRoot().getContext();
                // A non-empty nickname is shown as is; otherwise the receiver number goes through
                // formatPhoneNumber.
                receiverString = !StringUtils.isEmpty(item.order.getNickname())
                        ? item.order.getNickname()
                        : NumberFormatUtils.formatPhoneNumber(item.order.getReceiver());
            } else {
                periodString = null;
                receiverString = null;
                amountString = null;
                conditionString = null;
            }
            // Each observable is re-registered when its own bit, the item bit or the full bit is
            // set. A new item thus moves the slot to the new item's field, and registering null
            // drops the old subscription.
            if ((dirtyFlags & 0x61L) != 0) {
                // read item != null ? item.visibility : null
                ObservableInt itemWarningVisibility = (item != null) ? (item.visibility) : (null);
                updateRegistration(0, itemWarningVisibility);
                itemWarningVisibilityGet = (itemWarningVisibility != null) ? (itemWarningVisibility.get()) : (0);
            } else {
                itemWarningVisibilityGet = 0;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                // read item != null ? item.statusTextColor : null
                ObservableInt itemTextColor = (item != null) ? (item.statusTextColor) : (null);
                updateRegistration(1, itemTextColor);
                // With no item the color is 0, the fully transparent color int.
                itemTextColorGet = (itemTextColor != null) ? (itemTextColor.get()) : (0);
            } else {
                itemTextColorGet = 0;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                // read item != null ? item.amountVisibility : null
                ObservableInt itemConditionVisibility = (item != null) ? (item.amountVisibility) : (null);
                updateRegistration(2, itemConditionVisibility);
                itemConditionVisibilityGet = (itemConditionVisibility != null) ? (itemConditionVisibility.get()) : (0);
            } else {
                itemConditionVisibilityGet = 0;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                // read item != null ? item.cancelButtonVisibility : null
                ObservableInt itemIconVisibility = (item != null) ? (item.cancelButtonVisibility) : (null);
                updateRegistration(3, itemIconVisibility);
                if (itemIconVisibility != null) {
                    itemIconVisibilityGet = itemIconVisibility.get();
                }
            }
        } else {
            periodString = null;
            receiverString = null;
            amountString = null;
            conditionString = null;
            itemWarningVisibilityGet = 0;
            itemTextColorGet = 0;
            itemConditionVisibilityGet = 0;
        }

        // Texts are written only on item or full rebinds; a change of an observable alone leaves
        // them untouched.
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.conditionText, conditionString);
            TextViewBindingAdapter.setText(this.amountText, amountString);
            TextViewBindingAdapter.setText(this.periodText, periodString);
            TextViewBindingAdapter.setText(this.receiverText, receiverString);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // The condition text's visibility comes from the item's amountVisibility.
            this.conditionText.setVisibility(itemConditionVisibilityGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Attached only on full rebinds; it stays valid across item and listener changes
            // because the callback reads both fields when clicked.
            this.iconView.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.iconView.setVisibility(itemIconVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.warningIcon.setVisibility(itemWarningVisibilityGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // The one color goes to amount, period and receiver; conditionText keeps its own
            // color.
            this.amountText.setTextColor(itemTextColorGet);
            this.periodText.setTextColor(itemTextColorGet);
            this.receiverText.setTextColor(itemTextColorGet);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        cz.valsaro.selfcare.app.recharging.OngoingOrderItem item = mItem;
        cz.valsaro.selfcare.app.recharging.OnOngoingOrderActionListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        // With no listener the click is dropped; the item is passed as is and may be null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onOrderAction(item);
        }
    }
}
