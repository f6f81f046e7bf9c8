/*
 * Keeps the migration fragment's bound values and passes them into the included restricted-content
 * binding. Each setter stores its value, sets one bit in mDirtyFlags under the object lock and
 * asks for a rebind. executeBindings then takes and clears the bits in one locked step and
 * forwards only those values whose bit, or the invalidate-all bit 0x100, is set. The include is
 * then flushed on every pass, and its own pending work counts toward hasPendingBindings. Changes
 * reported by the included layout arrive through onFieldChange and set bit 0x1.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.selfcare.R;

public final class FragmentMigrationBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // One include slot: the layout_migration_restricted layout, placed under the root at index
        // 0, is mapped to binding index 1, which becomes restrictedLayout.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"layout_migration_restricted"},
            new int[] {1},
            new int[] {cz.valsaro.selfcare.R.layout.layout_migration_restricted});
        // With a null id table, mapBindings finds the views only through tags and the include
        // entry above.
        sViewsWithIds = null;
    }
    // views
    public final android.widget.ViewFlipper flipper;
    public final cz.valsaro.selfcare.databinding.RestrictedContentBinding restrictedLayout;
    // variables
    private java.lang.Boolean mLiveRestricted;
    private java.lang.Boolean mLiveLoading;
    private cz.valsaro.core.api.common.data.MigrationClass mLiveMigration;
    private cz.valsaro.selfcare.app.fragments.MigrationFragment.Action mLiveMigrationStatus;
    private java.lang.Boolean mLiveVisible;
    private cz.valsaro.selfcare.widget.StatusLayout mStatusLayout;
    private cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener mRestrictionState;

    public FragmentMigrationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument reserves one observed local field slot, id 0, which is the slot
        // onFieldChange handles.
        super(bindingComponent, root, 1);
        // Two slots: index 0 is the ViewFlipper root and index 1 is the included binding.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.flipper = (android.widget.ViewFlipper) bindings[0];
        this.flipper.setTag(null);
        this.restrictedLayout = (cz.valsaro.selfcare.databinding.RestrictedContentBinding) bindings[1];
        // Links the include to this binding, so rebind requests from it are routed through here.
        setContainedBinding(this.restrictedLayout);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones and replaces that with
        // 0x100 alone, so the first pass pushes every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: 0x100 alone matches every mask in executeBindings, so the
            // other bits would add nothing.
            mDirtyFlags = 0x100L;
        }
        // The include keeps its own separate flags, so it must be invalidated as well.
        restrictedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside this object's lock, because the include guards its own flags.
        if (restrictedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Each id is the one the matching setter passes to notifyPropertyChanged. An unknown id
        // returns false so the caller can tell the value was not taken.
        if (27 == variableId) {
            setLiveRestricted((java.lang.Boolean) variable);
        }
        else if (12 == variableId) {
            setLiveLoading((java.lang.Boolean) variable);
        }
        else if (17 == variableId) {
            setLiveMigration((cz.valsaro.core.api.common.data.MigrationClass) variable);
        }
        else if (4 == variableId) {
            setLiveMigrationStatus((cz.valsaro.selfcare.app.fragments.MigrationFragment.Action) variable);
        }
        else if (26 == variableId) {
            setLiveVisible((java.lang.Boolean) variable);
        }
        else if (15 == variableId) {
            this.mStatusLayout = (cz.valsaro.selfcare.widget.StatusLayout) variable;
        }
        else if (21 == variableId) {
            setRestrictionState((cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value is stored before its bit is set, so a pass that sees the bit reads the value set
     * here.
     */
    public void setLiveRestricted(java.lang.Boolean mLiveRestricted) {
        this.mLiveRestricted = mLiveRestricted;
        // The lock keeps this OR from racing the read-and-clear in executeBindings. A bit set
        // during a pass is either picked up by that pass or kept for the next.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setLiveLoading(java.lang.Boolean mLiveLoading) {
        this.mLiveLoading = mLiveLoading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setLiveMigration(cz.valsaro.core.api.common.data.MigrationClass mLiveMigration) {
        this.mLiveMigration = mLiveMigration;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setLiveMigrationStatus(cz.valsaro.selfcare.app.fragments.MigrationFragment.Action mLiveMigrationStatus) {
        this.mLiveMigrationStatus = mLiveMigrationStatus;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setLiveVisible(java.lang.Boolean mLiveVisible) {
        this.mLiveVisible = mLiveVisible;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setRestrictionState(cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener restrictionState) {
        this.mRestrictionState = restrictionState;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the include's field, is observed. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeRestrictedLayoutLiveRestrictedContentVisible(fieldId);
        }
        return false;
    }
    private boolean onChangeRestrictedLayoutLiveRestrictedContentVisible(int fieldId) {
        switch (fieldId) {
            // field id 0: the whole observed object changed
            case 0: {
                synchronized(this) {
                        // Bit 0x1 matches none of the setter masks in executeBindings. The rebind
                        // it causes still reaches the include through executeBindingsOn.
                        mDirtyFlags |= 0x1L;
                }
                // Returning true tells the base class that the change matters and a rebind is
                // needed.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the clear happen together under the lock, so bits set after this
            // point are kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is copied to a local once, so every value forwarded in this pass comes from
        // the same read.
        java.lang.Boolean liveRestricted = mLiveRestricted;
        java.lang.Boolean liveLoading = mLiveLoading;
        cz.valsaro.core.api.common.data.MigrationClass liveMigration = mLiveMigration;
        cz.valsaro.selfcare.app.fragments.MigrationFragment.Action liveMigrationStatus = mLiveMigrationStatus;
        java.lang.Boolean liveVisible = mLiveVisible;
        cz.valsaro.selfcare.app.fragments.MigrationFragment.MessageListener restrictionState = mRestrictionState;
        // 0x104 = liveLoading (0x4) or invalidate all (0x100). liveLoading goes to the include as
        // setAllowed.
        if ((dirtyFlags & 0x104L) != 0) {
            this.restrictedLayout.setAllowed(liveLoading);
        }
        // Example: after setLiveMigration alone the flags are 0x8. 0x8 & 0x108 is non-zero, while
        // the masks 0x104, 0x180, 0x110, 0x102 and 0x120 all give zero, so only setMigrationData
        // runs.
        if ((dirtyFlags & 0x108L) != 0) {
            this.restrictedLayout.setMigrationData(liveMigration);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.restrictedLayout.setUrlListener(restrictionState);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            this.restrictedLayout.setCancelListener(liveMigrationStatus);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            this.restrictedLayout.setRestricted(liveRestricted);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            this.restrictedLayout.setPrimary(liveVisible);
        }
        // Runs on every pass regardless of flags, so the include applies whatever was just handed
        // to it along with its own pending changes.
        android.databinding.ViewDataBinding.executeBindingsOn(restrictedLayout);
    }

    public static FragmentMigrationBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false: root only supplies layout params, and the caller must add the
        // view itself.
        return (FragmentMigrationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_migration, root, false,
                DataBindingUtil.getDefaultComponent());
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): restrictedLayout field change
        flag 1 (0x2L): liveRestricted
        flag 2 (0x4L): liveLoading
        flag 3 (0x8L): liveMigration
        flag 4 (0x10L): liveMigrationStatus
        flag 5 (0x20L): liveVisible
        flag 7 (0x80L): restrictionState
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
