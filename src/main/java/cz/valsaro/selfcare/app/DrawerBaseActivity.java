/*
 * Base activity that can build a side navigation drawer with an account header holding at most one
 * profile, fill it from menu entries that subclasses supply, and keep the highlighted entry in
 * step with navigation. Subclasses turn the drawer on through hasNavigationDrawer, supply entries
 * through getMenuItems, and react through selectItem and onDrawerItemSelected. initViews builds
 * the header and drawer once, and prepareRefresh and subscriber-list updates rebuild the items and
 * the profile from the logged session. Migration results lead to the dashboard, the migration
 * screen or an info dialog, gated by an app-wide sessionRestored flag that onCreate clears,
 * showMigrationInfoDialog sets and the dialog result clears again.
 */
package cz.valsaro.selfcare.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.squareup.otto.Subscribe;

import cz.valsaro.core.api.common.data.MigrationClass;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.app.BaseActivity;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.app.fragment.AlertDialogFragment;
import cz.valsaro.core.app.state.ResourceTracker;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.AccountListFragment;
import cz.valsaro.selfcare.app.fragments.ProgressDialogFragment;
import cz.valsaro.selfcare.app.dashboard.content.DashboardModel;
import cz.valsaro.selfcare.app.dashboard.content.DashboardModelListener;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.core.RequestInfoHolder;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.util.MigrationPreferences;
import cz.valsaro.selfcare.util.MigrationTypeResolver;
import cz.valsaro.selfcare.util.NavigationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class DrawerBaseActivity extends BaseActivity implements Drawer.OnDrawerItemClickListener, DashboardModelListener {
    /**
     * Null until initViews builds it, and it stays null when hasNavigationDrawer returns false. It
     * is package-visible, and the drawer-related methods here check it for null before use.
     */
    Drawer drawer = null;
    private AccountHeader accountHeader = null;
    /**
     * -1 means nothing is remembered, and highlightSelectedItem then falls back to the first drawer
     * item's id.
     */
    private long selectedItemId = -1L;
    /**
     * Set only when initViews finds a toolbar; hasTitleView reports whether it was found.
     */
    private View titleView;
    private Object pricingListener = new Object() {
        @Subscribe
        public final void onPricingMatrixReceived(RequestInfoHolder.RequestInfo event) {
        }
    };

    /**
     * Clears the app-wide sessionRestored flag each time a drawer activity is created, so
     * showMigrationInfoDialog can show its dialog again in the new activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) App.getInstance()).sessionRestored = false;
    }

    /**
     * Adds this activity as a DashboardModel listener while it is visible. onStop removes it, so
     * the two calls must stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((DashboardModel) super.getNavigator()).addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((DashboardModel) super.getNavigator()).removeListener(this);
    }

    /**
     * Makes this activity the app-wide bannerHost each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((App) App.getInstance()).bannerHost = this;
    }

    /**
     * Returns the same object as the navigator, typed as the DashboardModel that createNavigator
     * supplies.
     */
    public final DashboardModel getPresenter() {
        return (DashboardModel) super.getNavigator();
    }

    /**
     * Extends the base bus registration with pricingListener on the session manager;
     * unregisterBusListener undoes both.
     */
    @Override
    public final void registerBusListener() {
        super.registerBusListener();
        ((SelfcareSessionManager) super.getSessionManager()).registerListener(this.pricingListener);
    }

    @Override
    public final void unregisterBusListener() {
        super.unregisterBusListener();
        ((SelfcareSessionManager) super.getSessionManager()).unregisterListener(this.pricingListener);
    }

    /**
     * The account header is built first because the DrawerBuilder takes it. The header views the
     * library inflated are then rearranged. The drawer part runs only when hasNavigationDrawer
     * returns true.
     */
    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (this.toolbar != null) {
            this.titleView = findViewById(R.id.toolbar_title);
        }

        if (this.hasNavigationDrawer()) {
            // The header click closes the drawer and runs the onDrawerItemSelected hook, the same
            // two steps as resetDrawer. Returning true marks the click as handled.
            this.accountHeader = new AccountHeaderBuilder().withProfileImagesVisible(false).withTranslucentStatusBar(true).withSelectionListEnabledForSingleProfile(true).withCurrentProfileHiddenInList(true).withDividerBelowHeader(true).withProfiles(this.buildProfiles()).withSelectionListEnabled(true).withOnAccountHeaderSelectionViewClickListener((view, profile) -> {
                this.closeDrawer();
                this.onDrawerItemSelected();
                return true;
            }).withActivity(this).build();
            // The library's drawer toggle is turned off; setToolbarIcon installs the menu icon and
            // its click listener instead.
            this.drawer = new DrawerBuilder().withActivity((Activity) this).withAccountHeader(this.accountHeader).withToolbar(this.toolbar).withActionBarDrawerToggle(false)
                    .withOnDrawerItemClickListener((Drawer.OnDrawerItemClickListener) this).build();
            DrawerLayout drawerLayout = this.drawer.getDrawerLayout();
            // Looks up the header's switcher arrow by the library's view id, lifts it 24dp off the
            // bottom and swaps in this app's right arrow.
            ImageView textSwitcher = (ImageView) this.drawer.getHeader().findViewById(R.id.material_drawer_account_header_text_switcher);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textSwitcher.getLayoutParams();
            params.bottomMargin = DisplayUtils.dpToPx(this, 24.0F);
            textSwitcher.setLayoutParams(params);
            textSwitcher.setImageResource(R.drawable.ic_arrow_right);
            // Theme value 0 gets the arrow tinted white with SRC_ATOP. Other themes keep the
            // untinted resource set just above.
            if (AppPreferences.getTheme(this) == 0) {
                Drawable imageDrawable = this.getResources().getDrawable(R.drawable.ic_arrow_right);
                imageDrawable.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                textSwitcher.setImageDrawable(imageDrawable);
            }

            textSwitcher.setOnClickListener(new ToolbarClickListener(this));
            LinearLayout sectionLayout = (LinearLayout) this.drawer.getHeader().findViewById(R.id.material_drawer_account_header_text_section);
            View nameView = sectionLayout.findViewById(R.id.material_drawer_account_header_name);
            View emailView = sectionLayout.findViewById(R.id.material_drawer_account_header_email);
            // Name and email are taken out of the header section and re-added inside a vertical
            // layout, after a person icon. The section itself becomes horizontal.
            sectionLayout.removeView(nameView);
            sectionLayout.removeView(emailView);
            sectionLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The person icon is square, menu_person_icon_size on each side, padded by
            // menu_person_icon_padding on every edge and scaled to fit inside.
            ImageView personIcon = new ImageView(this);
            personIcon.setLayoutParams(new LinearLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.menu_person_icon_size), (int) this.getResources().getDimension(R.dimen.menu_person_icon_size)));
            int horizontalPadding = (int) this.getResources().getDimension(R.dimen.content_padding_horizontal);
            ((LinearLayout.LayoutParams) personIcon.getLayoutParams()).leftMargin = horizontalPadding;
            int padding = (int) this.getResources().getDimension(R.dimen.menu_person_icon_padding);
            personIcon.setPadding(padding, padding, padding, padding);
            personIcon.setImageResource(R.drawable.ic_drawer_user);
            personIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            sectionLayout.addView(personIcon);
            sectionLayout.setPadding(horizontalPadding, 0, 0, 0);
            // This chained assignment halves horizontalPadding and uses the result as the name's
            // left margin, then the email's. Example: a content_padding_horizontal of 16px gives
            // the icon a 16px margin, the section 16px left padding, and name and email 8px
            // margins each.
            horizontalPadding = ((LinearLayout.LayoutParams) nameView.getLayoutParams()).leftMargin = horizontalPadding / 2;
            ((LinearLayout.LayoutParams) emailView.getLayoutParams()).leftMargin = horizontalPadding;
            LinearLayout textLayout = new LinearLayout(this);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textLayout.addView(nameView);
            textLayout.addView(emailView);
            textLayout.setPadding(0, 0, 0, 0);
            sectionLayout.addView(textLayout);
            // Requests a new layout pass because views were moved between parents after the header
            // had been built.
            sectionLayout.requestLayout();

            drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.status_bar_background));
            // Opening and closing both call the same activity hook. Only opening also hides the
            // keyboard.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public final void onDrawerOpened(View arg0) {
                    // Invalidating makes the options menu rebuild, so it can reflect the drawer's
                    // new state.
                    DrawerBaseActivity.this.getDelegate().invalidateOptionsMenu();
                    DrawerBaseActivity.this.hideKeyboard();

                }

                @Override
                public final void onDrawerClosed(View arg0) {
                    DrawerBaseActivity.this.getDelegate().invalidateOptionsMenu();
                }

                @Override
                public final void onDrawerStateChanged(int arg0) {
                }

                @Override
                public final void onDrawerSlide(View arg0, float arg1) {
                }
            });
        }

    }

    /**
     * Runs the same steps as the account header click: close the drawer, then run the selection
     * hook.
     */
    final void resetDrawer() {
        this.closeDrawer();
        this.onDrawerItemSelected();
    }

    /**
     * Defaults to no drawer; a subclass returns true to have initViews build one.
     */
    protected boolean hasNavigationDrawer() {
        return false;
    }

    public final boolean hasTitleView() {
        return this.titleView != null;
    }

    public final void setToolbarTitleVisible(boolean visible) {
        // Throws NullPointerException when no title view was found, so check hasTitleView first.
        this.titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting a title by resource also hides the custom toolbar title view, if one was found.
     */
    @Override
    public void setTitle(int title) {
        super.setTitle(title);
        if (this.hasTitleView()) {
            this.titleView.setVisibility(View.GONE);
        }

    }

    /**
     * When a drawer is used, each refresh rebuilds the item list from getMenuItems and then the
     * header profile.
     */
    @Override
    public void prepareRefresh() {
        super.prepareRefresh();
        if (this.hasNavigationDrawer()) {
            this.populateDrawerItems();
            this.refreshDrawer();
        }

    }

    /**
     * Dismisses the fragment tagged "dialog" with state loss allowed, so this also works after
     * onSaveInstanceState. Returns false when there is no fragment manager or no such fragment.
     */
    public final boolean dismissDialog() {
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm != null) {
            DialogFragment dialog = (ProgressDialogFragment) fm.findFragmentByTag("dialog");
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
                return true;
            }
        }

        return false;
    }

    /**
     * An open drawer consumes the back press by closing. Only a closed or absent drawer lets the
     * base handling run.
     */
    @Override
    public void onBackPressed() {
        if (this.drawer != null && this.drawer.isDrawerOpen()) {
            this.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void setToolbarIcon(Toolbar toolbar) {

        // Without a drawer, the navigation icon is removed entirely.
        if (this.drawer == null) {
            toolbar.setNavigationIcon(null);

        } else {
            toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
            toolbar.setNavigationOnClickListener(new DrawerOpenClickListener(this));
        }

    }

    private void closeDrawer() {
        if (this.drawer != null) {
            this.drawer.closeDrawer();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawer.
        if (keyCode == KeyEvent.KEYCODE_MENU && this.drawer != null) {
            if (this.drawer.isDrawerOpen()) {
                this.drawer.closeDrawer();
            } else {
                this.drawer.openDrawer();
            }

            // Returns true so the base class never sees the menu key while a drawer exists.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For a leaf entry, the id is remembered only if the entry is selectable, so the
     * non-selectable settings and logout entries leave the remembered id alone; selectItem then
     * runs and the method returns false. A group returns true without calling selectItem, and it
     * re-highlights the remembered entry when the group reports expanded and that entry is one of
     * its children. The int cast is lossless because populateDrawerItems builds identifiers from
     * int ids.
     */
    @Override
    public final boolean onItemClick(View v, int position, IDrawerItem drawerItem) {
        if (drawerItem != null) {
            if (drawerItem.getSubItems() == null) {
                if (drawerItem.isSelectable()) {
                    this.selectedItemId = drawerItem.getIdentifier();
                }

                this.selectItem((int) drawerItem.getIdentifier(), true);
            } else {
                if (drawerItem.isExpanded()) {
                    Iterator it = drawerItem.getSubItems().iterator();

                    while (it.hasNext()) {
                        IItem subItem = (IItem) it.next();
                        if (subItem.getIdentifier() == this.selectedItemId) {
                            this.highlightSelectedItem();
                            break;
                        }
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Hook for subclasses, called with the clicked leaf's id; the default ignores it.
     */
    protected void selectItem(int itemId, boolean swipeToDestroy) {
    }

    /**
     * Entries with a null or empty child list, or marked as guide posts, become flat items. All
     * others become non-selectable expandable groups with a magenta arrow and selectable level-2
     * children. Example: a settings entry with no children becomes a flat item built with
     * withSelectable(false). setItems replaces the whole list, so repeated refreshes do not add
     * duplicate entries.
     */
    public final void populateDrawerItems() {
        if (this.drawer != null) {
            List sideMenuItemsList = new ArrayList<>();
            Iterator menuIterator = this.getMenuItems().iterator();

            MenuItem item;
            while (menuIterator.hasNext()) {
                item = (MenuItem) menuIterator.next();
                if (item.getMenuItem() == null || item.getMenuItem().size() == 0 || item.isGuidePost()) {
                    boolean isAction = false;
                    // isAction is true only for the settings and logout ids, and its negation is
                    // what gets passed to withSelectable.
                    if (item.getId().equals(R.id.menu_app_setting) || item.getId().equals(R.id.menu_logout)) {
                        isAction = true;
                    }

                    sideMenuItemsList.add(new PrimaryDrawerItem().withName(item.getLabel()).withIcon(MenuManager.getMenuIcon(item.getId().intValue())).withIdentifier((long) item.getId().intValue()).withSelectable(!isAction));
                } else {
                    ExpandableDrawerItem menuGroup = new ExpandableDrawerItem()
                            .withName(item.getLabel()).withIcon(MenuManager.getMenuIcon(item.getId().intValue()))
                            .withIdentifier((long) item.getId().intValue()).withSelectable(false);
                    menuGroup.withArrowColor(this.getResources().getColor(R.color.magenta));
                    menuGroup.withOnDrawerItemClickListener(new DrawerItemClickListener(this));
                    Iterator subItemIterator = item.getMenuItem().iterator();

                    while (subItemIterator.hasNext()) {
                        MenuItem internalItem = (MenuItem) subItemIterator.next();
                        menuGroup.withSubItems(new IDrawerItem[]{new PrimaryDrawerItem().withLevel(2).withName(internalItem.getLabel()).withIcon(MenuManager.getMenuIcon(internalItem.getId().intValue())).withIdentifier((long) internalItem.getId().intValue()).withSelectable(true)});
                    }

                    sideMenuItemsList.add(menuGroup);
                }
            }

            this.drawer.setItems(sideMenuItemsList);
        }

    }

    /**
     * Hook run after the account header is clicked or resetDrawer is called; the default does
     * nothing.
     */
    protected void onDrawerItemSelected() {
    }

    /**
     * A change in the subscriber list rebuilds the header profile.
     */
    @Override
    public void onSubscriberListUpdated(EventDispatcher.NoneMarker result) {
        super.onSubscriberListUpdated(result);
        this.refreshDrawer();
    }

    /**
     * Clears and re-adds the header profile before choosing the active one. buildProfiles gives
     * that profile the same userId hashCode as its identifier, so the ids match. Does nothing
     * until both the drawer and the header exist.
     */
    public void refreshDrawer() {
        if (this.drawer != null && this.accountHeader != null) {
            this.accountHeader.clear();
            this.accountHeader.setProfiles(this.buildProfiles());
            SessionId sessionId = ((SelfcareSessionManager) super.getSessionManager()).pinManager.loggedSession;
            // Uses the active session's user id hashCode as the selection, or -1 when there is no
            // active session.
            long selectedId = sessionId == null ? -1L : (long) sessionId.userId.hashCode();
            this.accountHeader.setActiveProfile(selectedId);
        }

    }

    @Override
    public final void onDataChanged() {
    }

    /**
     * Returns at most one profile. The list is empty when login is not required, when no session
     * is logged in, or when no user data or subscriber is found for the session. A null userData
     * short-circuits to a null subscriber, so formatUserName only receives non-null data. The
     * email line carries the subscriber's display text.
     */
    private List<IProfile> buildProfiles() {
        if (!isLoginRequired()) {
            return Collections.emptyList();
        } else {
            SessionId sessionId = ((SelfcareSessionManager) super.getSessionManager()).pinManager.loggedSession;
            if (sessionId == null) {
                return Collections.emptyList();
            } else {
                List<IProfile> list = new ArrayList<>();
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.avatar_login);
                SelfcareSessionManager sessionManager = App.getSessionManager();
                UserData userData = sessionManager.getUserData(sessionId.userId);
                UserDataSubscriber subscriber = userData == null ? null : sessionManager.findSubscriber(sessionId);
                if (subscriber == null) {
                    return Collections.emptyList();
                } else {
                    String name = MessageTextUtil.formatUserName(userData, "----");
                    CharSequence phoneNumber = MessageTextUtil.subscriberDisplayName(subscriber);
                    list.add(new ProfileDrawerItem().withName(name).withEmail(phoneNumber.toString()).withIcon(drawable).withNameShown(true).withIdentifier(sessionId.userId.hashCode()));
                    return list;
                }
            }
        }
    }

    public List<MenuItem> getMenuItems() {
        return Collections.emptyList();
    }

    /**
     * Skipped while the header's profile selection list is open, because the drawer then lists
     * profiles instead of items.
     */
    private void highlightSelectedItem() {
        // Assumes accountHeader exists whenever drawer does. initViews sets both together.
        if (this.drawer != null && !this.accountHeader.isSelectionListShown()) {
            List<IDrawerItem> drawerItems = this.drawer.getDrawerItems();
            if (drawerItems != null && !drawerItems.isEmpty()) {
                if (this.selectedItemId == -1L) {
                    this.selectedItemId = (drawerItems.get(0)).getIdentifier();
                }

                // Highlight only: firing the item's click here would navigate again and recurse.
                this.drawer.setSelection(this.selectedItemId, false);
            }
        }

    }

    /**
     * Each navigation forgets the remembered entry, so highlightSelectedItem falls back to the
     * first drawer item. Example: after a nested entry was chosen and another navigation happens,
     * the first top-level entry becomes highlighted.
     */
    @Override
    public final void navigateTo(Bundle bundle, DialogFragment popStartFragment, boolean isFragment) {
        super.navigateTo(bundle, popStartFragment, isFragment);
        this.selectedItemId = -1L;
        this.highlightSelectedItem();
    }

    public final SelfcareSessionManager getSessionManager() {
        return (SelfcareSessionManager) super.getSessionManager();
    }

    public final ResponseCacheHandler getSessionCache() {
        return (ResponseCacheHandler) super.getSelfCareSession();
    }

    /**
     * Opens AccountListFragment without adding a back-stack entry.
     */
    public final void openSupport() {
        NavigationRequest request = NavigationRequest.of(AccountListFragment.class).request;
        request.addToBackStack = false;
        navigate(request);
    }

    /**
     * Checks the fragment tag first, so a dialog that is still showing is not stacked a second
     * time. Any language other than English gets the Cz texts. Request code 3214 ties the dialog
     * to onDialogResult. When the flag is already set, no builder is made and nothing is shown.
     */
    public void showMigrationInfoDialog() {
        if (getSupportFragmentManager().findFragmentByTag("SHOW_MIGRATION_INFO_DIALOG") == null) {
            AlertDialogFragment.Builder dialogBuilder = null;
            // The flag keeps the dialog from being shown again until it has been answered
            if (!((App) App.getInstance()).sessionRestored) {
                ((App) App.getInstance()).sessionRestored = true;
                MigrationClass migration = MigrationPreferences.getInstance(this).getMigration();
                Locale cLocale = App.getCurrentLanguage().locale;
                if (Locale.ENGLISH.getLanguage().equals(cLocale.getLanguage())) {
                    dialogBuilder = new AlertDialogFragment.Builder(this, 3214).setCancelable(true).setTitle(migration.getMigrationTypeA().getInfoTitleEn()).setMessage(migration.getMigrationTypeA().getInfoDetailEn()).setPositiveButton(migration.getMigrationTypeA().getInfoButtonPositiveEn()).setNegativeButton(migration.getMigrationTypeA().getInfoButtonNegativeEn());
                } else {
                    dialogBuilder = new AlertDialogFragment.Builder(this, 3214).setCancelable(true).setTitle(migration.getMigrationTypeA().getInfoTitleCz()).setMessage(migration.getMigrationTypeA().getInfoDetailCz()).setPositiveButton(migration.getMigrationTypeA().getInfoButtonPositiveCz()).setNegativeButton(migration.getMigrationTypeA().getInfoButtonNegativeCz());
                }
            }

            if (dialogBuilder != null) {
                dialogBuilder.build().show(this.getSupportFragmentManager(), "SHOW_MIGRATION_INFO_DIALOG");
            }

        }
    }

    /**
     * Mode B always opens the dashboard. Otherwise, and only when migrationModeB is false, a
     * restricted state opens the migration screen, and an info state opens the dialog if
     * resetMigrationInfoFlag is true. Example: a mode other than B, with migrationModeB true and a
     * restricted state, does nothing.
     */
    public void onMigrationResult(MigrationClass migrationData, int mode, int state, boolean migrationModeB, boolean resetMigrationInfoFlag) {
        if (mode == MigrationTypeResolver.MigrationMode.MODE_TYPE_B) {
            NavigationHelper.openDashboard(this);
        } else if (!migrationModeB) {
            if (state == MigrationTypeResolver.MigrationState.STATE_RESTRICTED) {
                NavigationHelper.openMigrationScreen(this);
            } else if (state == MigrationTypeResolver.MigrationState.STATE_INFO && resetMigrationInfoFlag) {
                this.showMigrationInfoDialog();
            }
        }

    }

    /**
     * Handles only request code 3214 from showMigrationInfoDialog; every other code goes to the
     * base class.
     */
    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 3214) {
            return super.onDialogResult(requestCode, resultCode, data);
        } else {
            // Only RESULT_OK opens the store page. Any result clears the shared flag.
            if (resultCode == Activity.RESULT_OK) {
                NavigationHelper.openStore(this, MigrationPreferences.getInstance(this).getMigration().getMigrationTypeA().getInfoUrl());
            }

            ((App) App.getInstance()).sessionRestored = false;
            return true;
        }
    }

    /**
     * Starts AppUpdateActivity in a new task.
     */
    @Override
    public final void onSessionRefresh() {
        Navigation.startActivityNewTask(this, AppUpdateActivity.class, null, null, null, null);
    }

    /**
     * Opens the PIN screen without animation; overridePendingTransition(0, 0) also suppresses the
     * window transition.
     */
    @Override
    public final void onLoginRequired() {
        Intent intent = Navigation.createIntent(this, PinEnterActivity.class, null, null, null, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);
    }

    /**
     * Supplies the DashboardModel that getPresenter, onStart and onStop cast the navigator to.
     */
    @Override
    public final ResourceTracker createNavigator(SessionBaseManager sessionManager) {
        return new DashboardModel(sessionManager);
    }
}
