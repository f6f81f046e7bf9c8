/*
 * Shows a titled list of menu items chosen by id through the fragment arguments, with an optional
 * status message and an optional subscriber switcher. onCreate reads the arguments. onViewCreated
 * resolves each id against the map built by MenuManager and hands the resulting list to a
 * MenuAdapter. Item clicks go to the host's GuidePostFragmentListener, which onAttach requires.
 * Subscriber-switcher events go straight to DashboardActivity, and the DashboardScreen helper
 * delivers them only while the fragment is resumed.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.core.EventDispatcher.NoneMarker;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.adapter.MenuAdapter;
import cz.valsaro.selfcare.app.adapter.SpaceItemDecoration;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidePostFragment extends BaseFragment implements MenuAdapter.MenuItemListener,
        SubscriberSelector.LoadingListener {
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private CharSequence statusText;
    private int[] itemIds;
    private CharSequence title;
    private boolean showSubscriber;
    private GuidePostFragmentListener listener;
    private DashboardScreen helper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: the fragment expects a bundle, and onViewCreated loops over
        // arg_items. Status text and title may be absent and then stay null.
        statusText = getArguments().getCharSequence("arg_status_text");
        itemIds = getArguments().getIntArray("arg_items");
        title = getArguments().getCharSequence("arg_title");
        // The switcher is hidden unless the arguments explicitly enable it.
        showSubscriber = getArguments().getBoolean("arg_subscriber_switch", false);
        helper = new DashboardScreen(getContext(), this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_post, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscriber row is hidden before the helper is bound, but the helper is bound either
        // way.
        if (!showSubscriber) {
            view.findViewById(R.id.lay_subscriber).setVisibility(View.GONE);
        }
        helper.bindView(view);
        statusLayout = (StatusLayout) view.findViewById(R.id.lay_status);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Null and empty text are treated alike, and both hide the status layout.
        if (StringUtils.isEmpty(statusText)) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setStatusMessage(statusText);
        }

        // Items follow the order of itemIds, and repeated ids give repeated rows. For example, ids
        // {4, 2} produce the item for 4 followed by the item for 2. An id missing from the
        // SparseArray yields null, and that null is added to the list.
        SparseArray<MenuItem> menuItems = MenuManager.getMenuItems(getContext(), getAppComponent().getServerConfig2());
        List<MenuItem> items = new ArrayList<>();
        for (int id : itemIds) {
            items.add(menuItems.get(id));
        }

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MenuAdapter(items, this);
        recyclerView.setAdapter(adapter);

        // The divider decoration is given 1 dp converted to pixels, the horizontal content padding
        // in pixels, and the divider color.
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                DisplayUtils.dpToPx(getContext(), 1.0F),
                getResources().getDimensionPixelSize(R.dimen.content_padding_horizontal),
                ContextCompat.getColor(getContext(), R.color.divider_content)));
    }

    @Override
    public final CharSequence getTitleText() {
        // Returns the title from the arguments, which is null when none was given.
        return title;
    }

    /**
     * Passes the clicked menu item to the listener.
     *
     * @param menuItem    the clicked item
     * @param longClicked whether the item was long-clicked
     */
    @Override
    public final void onMenuItemClicked(MenuItem menuItem, boolean longClicked) {
        // The listener is only set between onAttach and onDetach, so clicks must arrive while the
        // fragment is attached.
        listener.onMenuItemToggled(menuItem, longClicked);
    }

    /**
     * Unlike the dashboard, this calls the activity directly and does not rebuild the drawer
     * afterwards.
     */
    @Override
    public final void onSubscriberSelected(SessionId subscriber) {
        ((DashboardActivity) getActivity()).switchSubscriber(subscriber, false);
    }

    @Override
    public final void onAddRequested() {
        ((DashboardActivity) getActivity()).onAddUser();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with a message naming the host when the host does not implement the
            // listener.
            this.listener = (GuidePostFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GuidePostFragmentListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment is detached.
        this.listener = null;
    }

    @Override
    public final void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        // Reapplies the subscriber selection each time the base class updates the title.
        helper.setSelection(getAppComponent());
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        helper.updateName();
    }

    @Override
    public final void pausePresenter() {
        super.pausePresenter();
        // Clears the listener set in onResume.
        helper.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other overrides this method is not final. It re-registers this fragment with
        // the helper each time the fragment resumes.
        helper.listener = this;
    }

    @Override
    public final void onSubscriberListUpdated(NoneMarker event) {
        super.onSubscriberListUpdated(event);
        // A changed subscriber list may change the displayed name, so the helper reads it again.
        helper.updateName();
    }

    public interface GuidePostFragmentListener {
        void onMenuItemToggled(MenuItem menuItem, boolean longClicked);
    }
}
