/*
 * Binds the views of a restricted-content screen to six nullable variables (three Boolean flags, a
 * migration data object and two listeners) and sends four button clicks back to those listeners.
 * Each setter stores its value, ORs one bit into mDirtyFlags and requests a rebind.
 * executeBindings later copies and clears those bits under the object's lock, then updates only
 * the views whose inputs changed; bit 0x40 forces every view to update. Click handlers read the
 * current fields when the click happens, not values captured during binding.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cz.valsaro.selfcare.R;

/**
 * Also acts as the click receiver for its own four OnClickListener instances, which forward each
 * click with a fixed source id to _internalCallbackOnClick.
 */
public final class RestrictedContentBinding extends ViewDataBinding implements OnClickListener.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only one view is found by resource id and placed in slot 14 of the bindings array; the other
    // fourteen slots are filled from view tags by mapBindings.
    sViewsWithIds.put(R.id.restricted_content_type_a, 14);
  }
  // views
  @NonNull
  public final android.support.v7.widget.AppCompatButton negativeButton;
  @NonNull
  public final android.support.v7.widget.AppCompatButton allowedButton;
  @NonNull
  public final android.support.v7.widget.AppCompatButton notAllowedButton;
  @NonNull
  public final android.support.v7.widget.AppCompatButton positiveButton;
  @NonNull
  public final android.support.v7.widget.LinearLayoutCompat migrationContainer;
  @NonNull
  public final android.support.v4.widget.NestedScrollView scrollView;
  @NonNull
  public final android.support.v7.widget.LinearLayoutCompat restrictedLayout;
  @NonNull
  public final android.support.v7.widget.LinearLayoutCompat unrestrictedLayout;
  @NonNull
  public final cz.valsaro.selfcare.widget.StatusLayout restrictedStatus;
  @NonNull
  public final cz.valsaro.selfcare.widget.StatusLayout typeAStatus;
  @NonNull
  public final android.support.v7.widget.LinearLayoutCompat primaryContainer;
  @NonNull
  public final android.support.v7.widget.LinearLayoutCompat secondaryContainer;
  @NonNull
  public final android.support.v7.widget.LinearLayoutCompat spareContainer;
  @NonNull
  public final android.support.v7.widget.AppCompatTextView titleText;
  @NonNull
  public final android.support.v7.widget.AppCompatTextView detailText;
  // variables
  @Nullable
  private java.lang.Boolean mRestricted;
  @Nullable
  private java.lang.Boolean mAllowed;
  @Nullable
  private cz.valsaro.core.api.common.data.MigrationClass mMigrationData;
  @Nullable
  private cz.valsaro.selfcare.app.fragments.MigrationFragment.Action mCancelListener;
  @Nullable
  private java.lang.Boolean mPrimary;
  @Nullable
  private cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener mUrlListener;
  // listeners
  private final android.view.View.OnClickListener mCallback47;
  private final android.view.View.OnClickListener mCallback48;
  private final android.view.View.OnClickListener mCallback45;
  private final android.view.View.OnClickListener mCallback46;
  // dirty flag
  private long mDirtyFlags = -1L;

  public RestrictedContentBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Returns a 15-element array, one entry per view, whose indices the casts below depend on;
    // index 0 is the root NestedScrollView.
    final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
    this.negativeButton = (android.support.v7.widget.AppCompatButton) bindings[6];
    this.negativeButton.setTag(null);
    this.allowedButton = (android.support.v7.widget.AppCompatButton) bindings[11];
    this.allowedButton.setTag(null);
    this.notAllowedButton = (android.support.v7.widget.AppCompatButton) bindings[13];
    this.notAllowedButton.setTag(null);
    this.positiveButton = (android.support.v7.widget.AppCompatButton) bindings[5];
    this.positiveButton.setTag(null);
    this.migrationContainer = (android.support.v7.widget.LinearLayoutCompat) bindings[1];
    this.migrationContainer.setTag(null);
    this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.restrictedLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[7];
    this.restrictedLayout.setTag(null);
    this.unrestrictedLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[2];
    this.unrestrictedLayout.setTag(null);
    this.restrictedStatus = (cz.valsaro.selfcare.widget.StatusLayout) bindings[9];
    this.restrictedStatus.setTag(null);
    this.typeAStatus = (cz.valsaro.selfcare.widget.StatusLayout) bindings[4];
    this.typeAStatus.setTag(null);
    this.primaryContainer = (android.support.v7.widget.LinearLayoutCompat) bindings[10];
    this.primaryContainer.setTag(null);
    this.secondaryContainer = (android.support.v7.widget.LinearLayoutCompat) bindings[12];
    this.secondaryContainer.setTag(null);
    this.spareContainer = (android.support.v7.widget.LinearLayoutCompat) bindings[14];
    this.titleText = (android.support.v7.widget.AppCompatTextView) bindings[8];
    this.titleText.setTag(null);
    this.detailText = (android.support.v7.widget.AppCompatTextView) bindings[3];
    this.detailText.setTag(null);
    // Must follow the view lookups so the root view can find this binding object again through its
    // tag.
    setRootTag(root);
    // listeners
    mCallback47 = new OnClickListener(this, 3);
    mCallback48 = new OnClickListener(this, 4);
    mCallback45 = new OnClickListener(this, 1);
    mCallback46 = new OnClickListener(this, 2);
    // Runs last so the first binding pass sees every view and callback already assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This replaces the initial all-ones value with just the full-refresh bit 0x40, which
        // every mask in executeBindings includes, so all views update on the next pass.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any bit left over, including one from a setter that has not been handled yet, counts as
      // pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (27 == variableId) {
        setRestricted((java.lang.Boolean) variable);
      }
      else if (12 == variableId) {
        setAllowed((java.lang.Boolean) variable);
      }
      else if (17 == variableId) {
        setMigrationData((cz.valsaro.core.api.common.data.MigrationClass) variable);
      }
      else if (4 == variableId) {
        setCancelListener((cz.valsaro.selfcare.app.fragments.MigrationFragment.Action) variable);
      }
      else if (26 == variableId) {
        setPrimary((java.lang.Boolean) variable);
      }
      else if (21 == variableId) {
        setUrlListener((cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setRestricted(@Nullable java.lang.Boolean Restricted) {
    this.mRestricted = Restricted;
    synchronized(this) {
      // Bits by variable: 0x1 restricted, 0x2 allowed, 0x4 migration data, 0x8 cancel listener,
      // 0x10 primary, 0x20 url listener. The two listener bits appear in no mask except through
      // 0x40, so setting a listener alone updates no view.
      mDirtyFlags |= 0x1L;
    }
    // Notifies before the rebind request, so observers see the new value before the views reflect
    // it.
    notifyPropertyChanged(27);
    super.requestRebind();
  }
  public void setAllowed(@Nullable java.lang.Boolean Allowed) {
    this.mAllowed = Allowed;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  public void setMigrationData(@Nullable cz.valsaro.core.api.common.data.MigrationClass MigrationData) {
    this.mMigrationData = MigrationData;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }
  public void setCancelListener(@Nullable cz.valsaro.selfcare.app.fragments.MigrationFragment.Action CancelListener) {
    this.mCancelListener = CancelListener;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  public void setPrimary(@Nullable java.lang.Boolean Primary) {
    this.mPrimary = Primary;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }
  public void setUrlListener(@Nullable cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener UrlListener) {
    this.mUrlListener = UrlListener;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the flags under the lock means a setter called while this pass runs
    // adds its bit to a fresh set and triggers another pass, so its change is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads the fields once into locals so every branch below works from the same values even if a
    // setter runs meanwhile.
    java.lang.Boolean restricted = mRestricted;
    java.lang.Boolean allowed = mAllowed;
    cz.valsaro.core.api.common.data.MigrationClass migrationData = mMigrationData;
    java.lang.Boolean primary = mPrimary;

    int restrictedViewGONEViewVISIBLE = 0;
    int restrictedViewVISIBLEViewGONE = 0;
    int migrationDataViewVISIBLEViewGONE = 0;
    int primaryViewVISIBLEViewGONE = 0;
    int primaryViewGONEViewVISIBLE = 0;
    java.lang.String typeBRestrictedButtonAllowed = null;
    java.lang.String typeBRestrictedButtonNotAllowed = null;
    java.lang.String typeBRestrictedTitle = null;
    java.lang.String typeBRestrictedDetail = null;
    java.lang.String typeARestrictedTitle = null;
    java.lang.String typeARestrictedPositiveButton = null;
    java.lang.String typeARestrictedDetail = null;
    java.lang.String typeARestrictedNegativeButton = null;

    // 0x41 is the restricted bit plus the full-refresh bit.
    if ((dirtyFlags & 0x41L) != 0) {
      // A null Boolean unboxes to false, so an unset restricted flag shows the restricted layouts
      // and hides the unrestricted one.
      boolean restrictedValue = android.databinding.ViewDataBinding.safeUnbox(restricted);
      if((dirtyFlags & 0x41L) != 0) {
        if (restrictedValue) {
            dirtyFlags |= 0x100L;
            dirtyFlags |= 0x1000L;
        }
        else {
            dirtyFlags |= 0x80L;
            dirtyFlags |= 0x800L;
        }
      }

      // read restricted ? View.GONE : View.VISIBLE
      restrictedViewGONEViewVISIBLE = ((restrictedValue) ? (View.GONE) : (View.VISIBLE));
      // read restricted ? View.VISIBLE : View.GONE
      restrictedViewVISIBLEViewGONE = ((restrictedValue) ? (View.VISIBLE) : (View.GONE));
    }

    // 0x56 covers allowed, migration data and primary plus the full refresh; the type B title and
    // detail depend on all three.
    if ((dirtyFlags & 0x56L) != 0) {
      boolean allowedValue = android.databinding.ViewDataBinding.safeUnbox(allowed);
      boolean primaryValue = android.databinding.ViewDataBinding.safeUnbox(primary);
      cz.valsaro.core.api.common.data.MigrationTypeB migrationTypeB = null;
      if((dirtyFlags & 0x50L) != 0) {
        if (primaryValue) {
            dirtyFlags |= 0x400L;
            dirtyFlags |= 0x10000L;
        }
        else {
            dirtyFlags |= 0x200L;
            dirtyFlags |= 0x8000L;
        }
      }

      // A null migration object leaves migrationTypeB null, so every type B string stays null and
      // the views below receive null text.
      if (migrationData != null) {
        // read migrationData.getMigrationTypeB()
        migrationTypeB = migrationData.getMigrationTypeB();
      }

      if ((dirtyFlags & 0x50L) != 0) {
        // read primary ? View.VISIBLE : View.GONE
        primaryViewVISIBLEViewGONE = ((primaryValue) ? (View.VISIBLE) : (View.GONE));
        // read primary ? View.GONE : View.VISIBLE
        primaryViewGONEViewVISIBLE = ((primaryValue) ? (View.GONE) : (View.VISIBLE));
      }

      // The type B button labels depend only on allowed, not primary, so they are recomputed only
      // under mask 0x46. Example: setAllowed(true) alone sets 0x2, which passes 0x56 and 0x46 but
      // not 0x50, so the labels and title change while the primary visibilities are not
      // recomputed.
      if (((dirtyFlags & 0x46L) != 0) && (migrationTypeB != null)) {
        typeBRestrictedButtonAllowed = migrationTypeB.getRestrictedButtonAllowed(allowedValue);
        typeBRestrictedButtonNotAllowed = migrationTypeB.getRestrictedButtonNotAllowed(allowedValue);
      }

      // Unlike the button labels, title and detail take both flags, so a change to primary alone
      // (0x10) also refreshes them.
      if (migrationTypeB != null) {
        typeBRestrictedTitle = migrationTypeB.getRestrictedTitle(allowedValue, primaryValue);
        typeBRestrictedDetail = migrationTypeB.getRestrictedDetail(allowedValue, primaryValue);
      }

      // 0x44 is migration data plus the full refresh; the container is visible exactly when the
      // migration object is non-null.
      if ((dirtyFlags & 0x44L) != 0) {
        boolean migrationDataNotNull = migrationData != null;
        if((dirtyFlags & 0x44L) != 0) {
          if (migrationDataNotNull) {
              dirtyFlags |= 0x4000L;
          }
          else {
              dirtyFlags |= 0x2000L;
          }
        }

        // read migrationData != null ? View.VISIBLE : View.GONE
        migrationDataViewVISIBLEViewGONE = ((migrationDataNotNull) ? (View.VISIBLE) : (View.GONE));
      }

      if ((dirtyFlags & 0x46L) != 0) {
        cz.valsaro.core.api.common.data.MigrationTypeA migrationTypeA = null;
        cz.valsaro.core.api.common.data.MigrationTypeA migrationTypeA1 = null;
        // getMigrationTypeA is read twice into separate locals, and each result is checked for
        // null on its own before use.
        if (migrationData != null) {
          // read migrationData.getMigrationTypeA()
          migrationTypeA = migrationData.getMigrationTypeA();
          migrationTypeA1 = migrationData.getMigrationTypeA();
        }

        if (migrationTypeA != null) {
          typeARestrictedTitle = migrationTypeA.getRestrictedTitle(allowedValue);
        }

        if (migrationTypeA1 != null) {
          typeARestrictedPositiveButton = migrationTypeA1.getRestrictedPositiveButton(allowedValue);
          typeARestrictedDetail = migrationTypeA1.getRestrictedDetail(allowedValue);
          typeARestrictedNegativeButton = migrationTypeA1.getRestrictedNegativeButton(allowedValue);
        }
      }
    }
    // batch finished
    if ((dirtyFlags & 0x40L) != 0) {
        // Listeners are attached only on the full-refresh pass, which the constructor always
        // triggers.
        this.negativeButton.setOnClickListener(mCallback46);
        this.allowedButton.setOnClickListener(mCallback47);
        this.notAllowedButton.setOnClickListener(mCallback48);
        this.positiveButton.setOnClickListener(mCallback45);
    }
    // The negative and positive buttons, typeAStatus and detailText take type A texts, and the
    // allowed and not-allowed buttons take type B labels; all depend only on allowed and migration
    // data.
    if ((dirtyFlags & 0x46L) != 0) {
        android.databinding.adapters.TextViewBindingAdapter.setText(this.negativeButton, typeARestrictedNegativeButton);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.allowedButton, typeBRestrictedButtonAllowed);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.notAllowedButton, typeBRestrictedButtonNotAllowed);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.positiveButton, typeARestrictedPositiveButton);
        this.typeAStatus.setStatusMessage(typeARestrictedDetail);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, typeARestrictedTitle);
    }
    // migrationContainer is hidden when there is no migration data.
    if ((dirtyFlags & 0x44L) != 0) {
        this.migrationContainer.setVisibility(migrationDataViewVISIBLEViewGONE);
    }
    // restrictedLayout and restrictedStatus share one value and unrestrictedLayout gets the
    // opposite, so only one side is visible at a time.
    if ((dirtyFlags & 0x41L) != 0) {
        this.restrictedLayout.setVisibility(restrictedViewGONEViewVISIBLE);
        this.unrestrictedLayout.setVisibility(restrictedViewVISIBLEViewGONE);
        this.restrictedStatus.setVisibility(restrictedViewGONEViewVISIBLE);
    }
    // Type B title and detail are applied under the wider mask because they were computed using
    // primary as well.
    if ((dirtyFlags & 0x56L) != 0) {
        this.restrictedStatus.setStatusMessage(typeBRestrictedDetail);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, typeBRestrictedTitle);
    }
    // primaryContainer and secondaryContainer take opposite visibility, so exactly one of them
    // shows for a given primary value, and null counts as false.
    if ((dirtyFlags & 0x50L) != 0) {
        this.primaryContainer.setVisibility(primaryViewVISIBLEViewGONE);
        this.secondaryContainer.setVisibility(primaryViewGONEViewVISIBLE);
    }
  }

  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
// Positive button: sends the type A restricted URL to the url listener, and does nothing if the
// listener, the migration data or its type A part is null.
if (sourceId == 1) {
  // localize variables for thread safety
  cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener urlListener = mUrlListener;
  cz.valsaro.core.api.common.data.MigrationClass migrationData = mMigrationData;
  // The locals guard against a setter nulling a field between this check and the call below.
  if ((urlListener != null) && (migrationData != null)) {
    // read migrationData.getMigrationTypeA()
    cz.valsaro.core.api.common.data.MigrationTypeA migrationTypeA = migrationData.getMigrationTypeA();
    if (migrationTypeA != null) {
      urlListener.onMessage(migrationTypeA.getRestrictedUrl());
    }
  }
}
else 
if (sourceId == 2) {
  // localize variables for thread safety
  cz.valsaro.selfcare.app.fragments.MigrationFragment.Action cancelListener = mCancelListener;
  // Negative button: runs the cancel action if one is set; otherwise the click is ignored.
  if (cancelListener != null) {
    cancelListener.execute();
  }
}
else 
if (sourceId == 3) {
  // localize variables for thread safety
  cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener urlListener = mUrlListener;
  // Allowed button: primary is passed through still boxed and may be null, unlike in
  // executeBindings where it is unboxed.
  java.lang.Boolean primary = mPrimary;
  cz.valsaro.core.api.common.data.MigrationClass migrationData = mMigrationData;
  if ((urlListener != null) && (migrationData != null)) {
    // read migrationData.getMigrationTypeB()
    cz.valsaro.core.api.common.data.MigrationTypeB migrationTypeB = migrationData.getMigrationTypeB();
    if (migrationTypeB != null) {
      // Sends the type B application id chosen by primary to the url listener.
      urlListener.onMessage(migrationTypeB.getApplicationId(primary));
    }
  }
}
else 
if (sourceId == 4) {
  // localize variables for thread safety
  cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener urlListener = mUrlListener;
  // Not-allowed button: runs the same steps as source id 3, so both type B buttons send the same
  // message.
  java.lang.Boolean primary = mPrimary;
  cz.valsaro.core.api.common.data.MigrationClass migrationData = mMigrationData;
  if ((urlListener != null) && (migrationData != null)) {
    // read migrationData.getMigrationTypeB()
    cz.valsaro.core.api.common.data.MigrationTypeB migrationTypeB = migrationData.getMigrationTypeB();
    if (migrationTypeB != null) {
      urlListener.onMessage(migrationTypeB.getApplicationId(primary));
    }
  }
}
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the super constructor is given zero), so no field
    // change ever needs a rebind here.
    return false;
  }
}
