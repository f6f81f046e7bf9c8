/*
 * Flattens a list of users into one drop-down sequence in which each UserData header row is
 * followed by that user's subscribers. Header rows and subscriber rows are rendered from separate
 * layouts, and only subscriber rows can be picked. getView and getDropDownView both build a fresh
 * view through createView; the drop-down variant then forces a fixed row height. The static
 * createHeaderView and the holder classes are also used by UserSubscriberAdapter.
 */
package cz.valsaro.selfcare.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.util.MessageTextUtil;

import java.util.ArrayList;
import java.util.List;

public final class UserDropDownAdapter extends BaseAdapter {

    /**
     * Item type codes returned by getItemViewType. UserSubscriberAdapter reuses all three, and
     * only that adapter produces the add-phone-number type.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_SUBSCRIBER = 1;
    public static final int ITEM_TYPE_ADD_PHONE_NUMBER = 2;

    /**
     * Holds UserData and UserDataSubscriber objects mixed together; getItemViewType tells them
     * apart by class.
     */
    private List<Object> items = new ArrayList<>();
    private Context context;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; no method here changes the list after the constructor.
        return position;
    }

    /**
     * Order matters because each user is added before its subscribers. For example, user A
     * (subscribers a1, a2) and user B (b1) give A, a1, a2, B, b1 at positions 0 to 4.
     */
    public UserDropDownAdapter(final Context context, final List<UserData> userdataList) {
        for (UserData user : userdataList) {
            this.items.add(user);
            this.items.addAll(user.getSubscribers());
        }
        this.context = context;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Header rows are shown but cannot be selected.
        return getItemViewType(position) == ITEM_TYPE_SUBSCRIBER;
    }

    @Override
    public int getItemViewType(final int position) {
        final Object o = items.get(position);
        if (o instanceof UserData) {
            return ITEM_TYPE_HEADER;
        } else if (o instanceof UserDataSubscriber) {
            return ITEM_TYPE_SUBSCRIBER;
        } else {
            // Any other class in the list fails here. createView and isEnabled go through this
            // method, so they fail the same way.
            throw new IllegalStateException("unknown item class: " + o.getClass());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        return createView(position, parent);
    }

    private View createView(final int position, final ViewGroup parent) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM_TYPE_HEADER: {
                // Inflated with the parent but without attaching, so the view gets the parent's
                // layout params; getDropDownView then adjusts those params' height.
                final View view = LayoutInflater.from(context).inflate(R.layout.fragment_app_wdiget_setting_user_drop_item_header, parent, false);
                final HeaderHolder holder = new HeaderHolder();
                holder.label = (TextView) view.findViewById(android.R.id.text1);
                view.setTag(holder);

                UserData userData = (UserData) getItem(position);
                holder.label.setText(MessageTextUtil.formatUserNameDefault(userData));
                return view;
            }
            case ITEM_TYPE_SUBSCRIBER:
                return createSubscriberView(position, parent);
            default:
                throw new IllegalStateException("unknown item view type: " + itemViewType);
        }
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final View view = createView(position, parent);
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Replaces the inflated height with list_item_height, so every drop-down row, header or
        // subscriber, has the same height.
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Unlike createView, this reuses a passed-in view and reads its HeaderHolder tag, inflating
     * adapter_item_user only when view is null. A reused view must have been built here, or the
     * tag cast fails.
     */
    static View createHeaderView(View view, final Context context, final Object item, final ViewGroup parent) {
        HeaderHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_user, parent, false);

            holder = new HeaderHolder();
            holder.label = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        UserData userData = (UserData) item;
        holder.label.setText(MessageTextUtil.formatUserNameDefault(userData));
        return view;
    }

    private View createSubscriberView(final int position, final ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_app_wdiget_setting_user_drop_item, parent, false);
        final SubscriberHolder holder = new SubscriberHolder();
        holder.label = (TextView) view.findViewById(android.R.id.text1);
        view.setTag(holder);

        UserDataSubscriber item = (UserDataSubscriber) getItem(position);
        CharSequence text = MessageTextUtil.subscriberDisplayName(item);
        holder.label.setText(text);

        return view;
    }

    /**
     * Holders are stored as view tags and read back when a view is reused. AddItemHolder is filled
     * only by UserSubscriberAdapter.
     */
    static final class AddItemHolder {
        TextView label;
    }

    static final class SubscriberHolder {
        TextView label;
    }

    static final class HeaderHolder {
        TextView label;
    }
}
