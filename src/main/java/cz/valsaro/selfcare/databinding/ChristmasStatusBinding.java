/*
 * Binds a view model and an action callback to a status screen. The view model supplies the
 * description, the tip, the selected-day text and its colour, a last-updated message, and an
 * activated state that shows either the action button and active panel or the slot row. Six click
 * listeners send taps back to the callback. Setters and observable-change callbacks only OR bits
 * into mDirtyFlags and request a rebind; executeBindings later takes and clears those bits under
 * the lock, computes each value whose bits are set, then pushes only those values into the views.
 * Bit 0x200 comes from invalidateAll and is in every mask, so it forces a full pass, and the click
 * listeners are attached only on such a pass.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewFlipper;

import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.christmas.ChristmasView;
import cz.valsaro.selfcare.app.christmas.ChristmasViewModel;
import cz.valsaro.selfcare.widget.StatusLayout;

public final class ChristmasStatusBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the lay_content id to slot 13 of the bindings array, so the scroll view is located by
     * its id rather than by a binding tag.
     */
    private static final SparseIntArray idToIndex = new SparseIntArray();
    public final ViewFlipper flipper;
    public final NestedScrollView scrollView;
    public final StatusLayout statusLayout;
    private final AppCompatButton buttonAction;
    private final AppCompatTextView textDescription;
    private final AppCompatTextView textSlotFive;
    private final AppCompatTextView textSlotFour;
    private final AppCompatTextView textSlotOne;
    private final AppCompatTextView textSlotThree;
    private final AppCompatTextView textSlotTwo;
    private final AppCompatTextView textStatus;
    private final AppCompatTextView textTitle;
    private final LinearLayoutCompat layoutActive;
    private final LinearLayoutCompat layoutSlots;
    /**
     * Each listener carries the source id that _internalCallbackOnClick switches on to pick the
     * callback method.
     */
    private final View.OnClickListener clickListenerFive;
    private final View.OnClickListener clickListenerSix;
    private final View.OnClickListener clickListenerFour;
    private final View.OnClickListener clickListenerTwo;
    private final View.OnClickListener clickListenerThree;
    private final View.OnClickListener clickListenerOne;
    private ChristmasViewModel viewModel;
    private ChristmasView actions;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x200
     * before the first pass.
     */
    private long mDirtyFlags = -1L;

    static {
        idToIndex.put(R.id.lay_content, 13);
    }

    public ChristmasStatusBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the number of observed local fields: 0 for the view model's tip text field,
        // registered in executeBindings, and 1 for the view model itself.
        super(bindingComponent, root, 2);
        // 14 slots: the tagged views fill indices 0 to 12 and idToIndex places the lay_content
        // view at 13.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, idToIndex);
        this.flipper = (ViewFlipper) bindings[0];
        // The binding tag is only needed to find the view, so it is cleared once mapped; the
        // scroll view is found by id and keeps its tag.
        this.flipper.setTag(null);
        this.scrollView = (NestedScrollView) bindings[13];
        this.statusLayout = (StatusLayout) bindings[12];
        this.statusLayout.setTag(null);
        this.textDescription = (AppCompatTextView) bindings[1];
        this.textDescription.setTag(null);
        this.textTitle = (AppCompatTextView) bindings[10];
        this.textTitle.setTag(null);
        this.buttonAction = (AppCompatButton) bindings[11];
        this.buttonAction.setTag(null);
        this.textStatus = (AppCompatTextView) bindings[2];
        this.textStatus.setTag(null);
        this.layoutActive = (LinearLayoutCompat) bindings[3];
        this.layoutActive.setTag(null);
        this.textSlotOne = (AppCompatTextView) bindings[4];
        this.textSlotOne.setTag(null);
        this.textSlotTwo = (AppCompatTextView) bindings[5];
        this.textSlotTwo.setTag(null);
        this.textSlotThree = (AppCompatTextView) bindings[6];
        this.textSlotThree.setTag(null);
        this.layoutSlots = (LinearLayoutCompat) bindings[7];
        this.layoutSlots.setTag(null);
        this.textSlotFour = (AppCompatTextView) bindings[8];
        this.textSlotFour.setTag(null);
        this.textSlotFive = (AppCompatTextView) bindings[9];
        this.textSlotFive.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListenerFive = new OnClickListener(this, 5);
        this.clickListenerSix = new OnClickListener(this, 6);
        this.clickListenerFour = new OnClickListener(this, 4);
        this.clickListenerTwo = new OnClickListener(this, 2);
        this.clickListenerThree = new OnClickListener(this, 3);
        this.clickListenerOne = new OnClickListener(this, 1);
        // Schedules the first full binding pass; nothing is shown until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 512 is 0x200, the bit that every mask in executeBindings includes, so the next pass
            // recomputes and reapplies everything.
            mDirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts, including bits set by changes that have been recorded but not yet
            // executed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 16 and 18 are the generated ids for actions and viewModel; any other id is left alone
        // and reported as false.
        if (16 == variableId) {
            setActions((ChristmasView) variable);
        } else if (18 == variableId) {
            setViewModel((ChristmasViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActions(ChristmasView actions) {
        this.actions = actions;
        synchronized (this) {
            // 0x4 is in no mask of executeBindings, so this only schedules a pass; the new
            // callback is used from the next click, which reads the field directly.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    public void setViewModel(ChristmasViewModel viewModel) {
        // Observes the view model as local field 1, so its property changes reach
        // onSecondFieldChanged; setting a new one moves the registration to it.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the tip text field and 1 is the view model; changes from any other
        // field are not consumed.
        switch (localFieldId) {
            case 0:
                return onFirstFieldChanged(fieldId);
            case 1:
                return onSecondFieldChanged(fieldId);
        }
        return false;
    }

    private boolean onFirstFieldChanged(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // 0x1 is only in the 0x203 mask, so a tip text change refreshes the status
                    // text.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onSecondFieldChanged(int fieldId) {
        // Field 0 means the whole object changed; the numbered property ids each map to one bit: 7
        // drives the description, 24 the tip visibility, 2 the active/slot visibility, 5 the slot
        // colour, 6 the day name and 13 the status message.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 7: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 24: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 2: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 5: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 6: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 13: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are copied and cleared in one locked step, so a change that arrives while
            // this pass runs sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChristmasViewModel viewModel = this.viewModel;
        Spanned htmlFromHtmlViewModelDescriptionLiveDataGet;
        String selectedDayName;
        String tipText;
        String lastUpdatedText;
        int tipTextViewModelTipTextTextNull;
        int eventPrimaryColor;
        int viewModelActivatedBooleanViewVISIBLEViewGONE;
        int viewModelActivatedViewGONEViewVISIBLE;

        // 0x3fb is every bit except 0x4, the actions bit, which needs no view update.
        if ((dirtyFlags & 0x3fbL) != 0) {
            if ((dirtyFlags & 0x20aL) != 0 && viewModel != null) {
                // The description string depends on the activated flag, so it is rebuilt on the
                // 0x8 property bit, a view model swap or a full pass (mask 0x20a).
                String description = viewModel.context.getString(viewModel.activated.get().booleanValue()
                        ? R.string.christmas_description_active
                        : R.string.christmas_description_inactive);
                // From Android N the two-argument fromHtml is used with legacy mode; older
                // releases only have the one-argument form.
                htmlFromHtmlViewModelDescriptionLiveDataGet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(description);
            } else {
                htmlFromHtmlViewModelDescriptionLiveDataGet = null;
            }
            // 0x222 covers the activated property (0x20), a view model swap and a full pass; a
            // null view model counts as not activated.
            long activatedFlags = dirtyFlags & 0x222L;
            if (activatedFlags != 0) {
                boolean viewModelActivatedViewModelIsActivated;
                if (viewModel != null) {
                    viewModelActivatedViewModelIsActivated = viewModel.isActivated();
                } else {
                    viewModelActivatedViewModelIsActivated = false;
                }
                if (activatedFlags != 0) {
                    dirtyFlags = viewModelActivatedViewModelIsActivated
                            ? dirtyFlags | 0x2000L | 0x8000L : dirtyFlags | 0x1000L | 0x4000L;
                }
                // The two visibilities are opposites: when activated, the slot row is VISIBLE and
                // the action button and active panel are GONE; otherwise the reverse.
                viewModelActivatedBooleanViewVISIBLEViewGONE = viewModelActivatedViewModelIsActivated ? View.VISIBLE : View.GONE;
                viewModelActivatedViewGONEViewVISIBLE = viewModelActivatedViewModelIsActivated ? View.GONE : View.VISIBLE;
            } else {
                viewModelActivatedBooleanViewVISIBLEViewGONE = 0;
                viewModelActivatedViewGONEViewVISIBLE = 0;
            }
            // The same day name feeds both the title and slot three.
            if ((dirtyFlags & 0x282L) != 0 && viewModel != null) {
                selectedDayName = viewModel.getSelectedDayName();
            } else {
                selectedDayName = null;
            }
            if ((dirtyFlags & 0x203L) != 0) {
                ObservableField<String> viewModelTipText;
                if (viewModel != null) {
                    viewModelTipText = viewModel.tipText;
                } else {
                    viewModelTipText = null;
                }
                // Re-registers local field 0 on the current tip text field on each such pass, so
                // after a view model swap its changes are heard; a null view model leaves nothing
                // registered.
                updateRegistration(0, viewModelTipText);
                if (viewModelTipText != null) {
                    tipText = viewModelTipText.get();
                } else {
                    tipText = null;
                }
            } else {
                tipText = null;
            }
            // Read on the 0x100 property bit, a view model swap or a full pass; otherwise it stays
            // null and is not applied.
            lastUpdatedText = (dirtyFlags & 0x302L) != 0 && viewModel != null ? viewModel.lastUpdatedText.get() : null;
            // highlight colour unless no day is selected
            eventPrimaryColor = (dirtyFlags & 0x242L) != 0
                    ? ViewDataBinding.safeUnbox(viewModel != null
                    ? Integer.valueOf(ContextCompat.getColor(viewModel.context,
                    viewModel.selectedDay.get().equals(FavoriteDataWeekDay.WeekDay.NONE) ? R.color.abc_primary_text_tmo : R.color.magenta))
                    : null) : 0;
            long tipVisibilityFlags = dirtyFlags & 0x212L;
            if (tipVisibilityFlags != 0) {
                // The tip shows only when text exists and the state is not activated; for example,
                // text present with activated true gives GONE.
                boolean showTip = viewModel != null && viewModel.tipText.get() != null && !viewModel.isActivated();
                if (tipVisibilityFlags != 0) {
                    dirtyFlags = showTip ? dirtyFlags | 0x800L : dirtyFlags | 0x400L;
                }
                tipTextViewModelTipTextTextNull = showTip ? View.VISIBLE : View.GONE;
            } else {
                tipTextViewModelTipTextTextNull = 0;
            }
        } else {
            // Every apply mask below shares bit 0x200 with 0x3fb, so when none of these bits is
            // set no view is touched and these defaults are never applied.
            htmlFromHtmlViewModelDescriptionLiveDataGet = null;
            selectedDayName = null;
            tipText = null;
            lastUpdatedText = null;
            tipTextViewModelTipTextTextNull = 0;
            eventPrimaryColor = 0;
            viewModelActivatedBooleanViewVISIBLEViewGONE = 0;
            viewModelActivatedViewGONEViewVISIBLE = 0;
        }

        if ((dirtyFlags & 0x302L) != 0) {
            // The status layout receives the last-updated text, which is null when the view model
            // is null.
            this.statusLayout.setStatusMessage(lastUpdatedText);
        }
        if ((dirtyFlags & 0x20aL) != 0) {
            TextViewBindingAdapter.setText(this.textDescription, htmlFromHtmlViewModelDescriptionLiveDataGet);
        }
        if ((dirtyFlags & 0x282L) != 0) {
            TextViewBindingAdapter.setText(this.textTitle, selectedDayName);
            // Slot three mirrors the title, and its colour is set separately under mask 0x242.
            TextViewBindingAdapter.setText(this.textSlotThree, selectedDayName);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Listeners are attached only on a full pass; the callback they reach is looked up at
            // click time.
            this.buttonAction.setOnClickListener(clickListenerSix);
            this.textSlotOne.setOnClickListener(clickListenerOne);
            this.textSlotTwo.setOnClickListener(clickListenerTwo);
            this.textSlotThree.setOnClickListener(clickListenerThree);
            this.textSlotFour.setOnClickListener(clickListenerFour);
            this.textSlotFive.setOnClickListener(clickListenerFive);
        }
        if ((dirtyFlags & 0x222L) != 0) {
            // The button and active panel share one visibility and the slot row takes the opposite
            // one.
            this.buttonAction.setVisibility(viewModelActivatedViewGONEViewVISIBLE);
            this.layoutActive.setVisibility(viewModelActivatedViewGONEViewVISIBLE);
            this.layoutSlots.setVisibility(viewModelActivatedBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x203L) != 0) {
            TextViewBindingAdapter.setText(this.textStatus, tipText);
        }
        if ((dirtyFlags & 0x212L) != 0) {
            this.textStatus.setVisibility(tipTextViewModelTipTextTextNull);
        }
        if ((dirtyFlags & 0x242L) != 0) {
            // The colour is a resolved ARGB value; with a null view model safeUnbox turns the null
            // into 0.
            this.textSlotThree.setTextColor(eventPrimaryColor);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Slots one, two, four and five all call onSlotClicked, slot three calls
        // onSelectedDayClicked, and the button calls onActionClicked; with no callback set a tap
        // does nothing.
        switch (sourceId) {
            case 5: {
                ChristmasView actions = this.actions;
                if (actions != null) {
                    actions.onSlotClicked();
                }
                break;
            }
            case 6: {
                ChristmasView actions = this.actions;
                if (actions != null) {
                    actions.onActionClicked();
                }
                break;
            }
            case 4: {
                ChristmasView actions = this.actions;
                if (actions != null) {
                    actions.onSlotClicked();
                }
                break;
            }
            case 2: {
                ChristmasView actions = this.actions;
                if (actions != null) {
                    actions.onSlotClicked();
                }
                break;
            }
            case 3: {
                ChristmasView actions = this.actions;
                if (actions != null) {
                    actions.onSelectedDayClicked();
                }
                break;
            }
            case 1: {
                ChristmasView actions = this.actions;
                if (actions != null) {
                    actions.onSlotClicked();
                }
                break;
            }
        }
    }
}
