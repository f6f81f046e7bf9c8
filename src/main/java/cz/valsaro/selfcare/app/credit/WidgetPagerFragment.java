/*
 * Hosts a ViewPager with one detail fragment per dashboard widget that survives DashboardHelper's
 * filtering, and picks each page's fragment class from the widget's class. updateTitleIfNeeded
 * recomputes the widget list from the session cache, chooses the page to show, and replaces the
 * adapter only when the ordered widget ids change. selectedWidgetId holds the current page's
 * widget id: the page change listener updates it and the activity title, and createSavedState
 * stores it for onCreate to restore. A one-shot argument bundle from the fragment arguments
 * reaches only the first page fragment that the first adapter creates.
 */
package cz.valsaro.selfcare.app.credit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.dashboard.BaseWidget;
import cz.valsaro.selfcare.app.dashboard.SetDataWidget;
import cz.valsaro.selfcare.app.dashboard.UsageWidget;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.DashboardWidgets;

import java.util.List;

public class WidgetPagerFragment extends BaseFragment {

    /**
     * -1 means no widget is chosen yet. Any other value is a widget id, the same value the adapter
     * returns as the item id.
     */
    private long selectedWidgetId;
    private ViewPager viewPager;

    /**
     * Set only on a fresh create. After a restore it stays null, so the one-shot arguments are not
     * delivered again.
     */
    private Bundle initialArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            selectedWidgetId = -1;
            initialArgs = getArguments().getBundle("fragment_dialog_args_oneshot");
        } else {
            selectedWidgetId = savedInstanceState.getLong("current_widget_id", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_pager, container, false);
    }

    @Override
    public boolean shouldSetTitle() {
        // the title changes with the selected page, so the page change listener sets it
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager)view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter's item ids are widget ids, so FragmentPagerAdapter tags its
                // fragments "android:switcher:<pager id>:<item id>". The tag rebuilt here finds
                // the selected page fragment.
                selectedWidgetId = ((FragmentPagerAdapter)viewPager.getAdapter()).getItemId(position);
                String tag = "android:switcher:" + R.id.view_pager + ':' + selectedWidgetId;
                BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(tag);
                // The title is taken only from a page fragment that is already resumed.
                if (getActivity() != null && fragment != null &&
                        fragment.isResumed()) {
                    getActivity().setTitle(fragment.getTitleText());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void updateTitleIfNeeded() {
        // setup view pager adapter
        SelfCareSession sessionComponent = getSessionComponent();

        List<DashboardWidgets.WidgetInfo> widgetInfos = DashboardHelper.filterWidgets(
                DashboardHelper.getWidgetsForSections(sessionComponent.cache, DashboardWidgets.getWidgets(getActivity())),
                sessionComponent.getCacheEntry(UsageCacheEntry2.class));
        // On the first pass, the widget_id argument is read as an int. If it is absent or not in
        // the list, the first widget is chosen: ids [5, 9] with argument 7 select 5. An empty list
        // leaves -1.
        if (selectedWidgetId == -1) {
            long argWidgetId = getArguments().getInt("widget_id", -1);

            if (indexOfWidget(widgetInfos, argWidgetId) == -1) {
                if (!widgetInfos.isEmpty()) {
                    selectedWidgetId = widgetInfos.get(0).widgetId;
                } //else selectedWidgetId is already -1
            } else {
                selectedWidgetId = argWidgetId;
            }
        }

        WidgetPagerAdapter adapter = (WidgetPagerAdapter)viewPager.getAdapter();
        boolean setAdapter = adapter == null;

        // The existing adapter is kept only when the size and the ids match position by position.
        // The same ids in a different order count as a change.
        if (!setAdapter) {
            List<DashboardWidgets.WidgetInfo> oldWidgets = adapter.widgets;
            setAdapter = oldWidgets == null || oldWidgets.size() != widgetInfos.size();
            if (!setAdapter) {
                for (int i = 0, oldSize = oldWidgets.size(); i < oldSize; i++) {
                    if (oldWidgets.get(i).widgetId != widgetInfos.get(i).widgetId) {
                        //if this becomes expensive, just sort it and compare wholesale
                        setAdapter = true;
                        break;
                    }
                }
            }
        }
        if (setAdapter) {
            long currentWidgetId = selectedWidgetId;
            // The one-shot bundle goes to the new adapter and is cleared here, so any adapter
            // built later gets none.
            Bundle initialArgs = this.initialArgs;
            this.initialArgs = null;
            viewPager.setAdapter(new WidgetPagerAdapter(getChildFragmentManager(), getActivity(),
                    widgetInfos, initialArgs));
            // The id captured before setAdapter is selected again on the new adapter.
            selectPage(currentWidgetId);
            if (adapter != null) {
                // Runs only when an earlier adapter is being replaced.
                viewPager.getAdapter().notifyDataSetChanged();
            }
        } else {
            selectPage(selectedWidgetId);
        }

        super.updateTitleIfNeeded();
    }

    @Override
    public void pausePresenter() {
        super.pausePresenter();
    }

    private void selectPage(long widgetId) {
        // An unknown id, including -1, falls back to the first page. The page switches without
        // smooth scrolling.
        int selectedWidgetIndex = indexOfWidget(((WidgetPagerAdapter)viewPager.getAdapter()).widgets, widgetId);
        if (selectedWidgetIndex == -1) {
            selectedWidgetIndex = 0;
        }
        viewPager.setCurrentItem(selectedWidgetIndex, false);
    }

    /**
     * Linear search by widget id that returns -1 when the id is absent.
     */
    private static int indexOfWidget(List<DashboardWidgets.WidgetInfo> widgets, long widgetId) {
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).widgetId == widgetId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Bundle createSavedState() {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads back.
        bundle.putLong("current_widget_id", selectedWidgetId);
        return bundle;
    }

    private static final class WidgetPagerAdapter extends FragmentPagerAdapter {

        private final Context context;
        final List<DashboardWidgets.WidgetInfo> widgets;
        /**
         * Consumed by whichever getItem call runs first, and null from then on.
         */
        private Bundle pendingArgs;

        public WidgetPagerAdapter(FragmentManager fm, Context context, List<DashboardWidgets.WidgetInfo> widgets, Bundle pendingArgs) {
            super(fm);
            this.context = context;
            this.widgets = widgets;
            this.pendingArgs = pendingArgs;
        }

        @Override
        public Fragment getItem(int position) {
            DashboardWidgets.WidgetInfo widgetInfo = widgets.get(position);
            Class<?> dialogClazz;
            Class<? extends BaseWidget> widgetClazz = widgetInfo.widgetClass;
            // Only two widget classes are mapped. Any other widget class throws
            // IllegalArgumentException.
            if (widgetClazz.equals(UsageWidget.class)) {
                dialogClazz = UsageWidgetFragment.class;
            } else if (widgetClazz.equals(SetDataWidget.class)) {
                dialogClazz = SetDataDialog.class;
            } else {
                throw new IllegalArgumentException("no dialog clazz for widget clazz: " + widgetInfo.widgetClass.getName());
            }

            Bundle pendingArgs = this.pendingArgs;
            this.pendingArgs = null;
            // The pending arguments are merged first and the widget's own arguments after, so
            // widget values overwrite any shared keys.
            Bundle arguments = mergeArguments(pendingArgs,
                    widgetInfo.arguments);

            return Fragment.instantiate(context, dialogClazz.getName(), arguments);
        }

        /**
         * Reads exactly the first two bundles. The result is null when both are null, so the
         * fragment gets no arguments. Otherwise it is a new bundle holding the entries of both.
         */
        private static Bundle mergeArguments(Bundle... argumentList) {
            Bundle merged = null;
            for (int i = 0, len = 2; i < len; i++) {
                final Bundle bundle = argumentList[i];
                if (bundle != null) {
                    if (merged == null) {
                        merged = new Bundle();
                    }
                    merged.putAll(bundle);
                }
            }
            return merged;
        }

        @Override
        public int getCount() {
            return widgets.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is the widget id, so FragmentPagerAdapter keys its fragments by widget
            // rather than by position. onPageSelected's tag lookup relies on this.
            return widgets.get(position).widgetId;
        }
    }
}
