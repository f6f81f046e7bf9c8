/*
 * Lists users and their subscribers in the same order as UserDropDownAdapter, marks the subscriber
 * whose session is currently selected, and appends one add-phone-number row after all items. The
 * extra row has no backing element. getCount reports one more than the list size,
 * isAddItemPosition recognises the index equal to the list size, and getItemViewType and isEnabled
 * check that index before touching the list. Rows are recycled through convertView with holder
 * tags, and getDropDownView reuses getView and then fixes the row height.
 */
package cz.valsaro.selfcare.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.util.MessageTextUtil;

import java.util.ArrayList;
import java.util.List;

public final class UserSubscriberAdapter extends BaseAdapter {

    private List<Object> items = new ArrayList<>();
    private Context context;
    /**
     * Compared with each subscriber's session id to decide which row is marked and which cannot be
     * picked.
     */
    private SessionId selectedSessionId;

    public UserSubscriberAdapter(final Context context,
                                 final List<UserData> userdataList,
                                 final SessionId selectedSessionId) {
        for (UserData user : userdataList) {
            items.add(user);
            items.addAll(user.getSubscribers());
        }
        this.context = context;
        this.selectedSessionId = selectedSessionId;
    }

    @Override
    public int getItemViewType(final int position) {
        // Checked first because items.get at this index would be out of range. For example, with 4
        // items, position 4 is the add row.
        if (isAddItemPosition(position)) {
            return UserDropDownAdapter.ITEM_TYPE_ADD_PHONE_NUMBER;
        } else {
            final Object item = items.get(position);
            // Uses an exact class match rather than instanceof, so anything that is not exactly
            // UserData is treated as a subscriber.
            if (item.getClass().equals(UserData.class)) {
                return UserDropDownAdapter.ITEM_TYPE_HEADER;
            } else {
                return UserDropDownAdapter.ITEM_TYPE_SUBSCRIBER;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three types let the list keep a separate pool of recycled views for headers, subscribers
        // and the add row.
        return 3; // including also type for add item
    }

    @Override
    public int getCount() {
        return items.size() + 1; // extra item for add phone number
    }

    @Override
    public boolean isEnabled(final int position) {
        // && binds tighter than ||, so the add row is always enabled. A subscriber row is enabled
        // only when it is not the selected session, and header rows are never enabled.
        return isAddItemPosition(position) || getItemViewType(position) == UserDropDownAdapter.ITEM_TYPE_SUBSCRIBER && !((UserDataSubscriber) items.get(position)).getSessionId().equals(selectedSessionId);
    }

    @Override
    public Object getItem(final int position) {
        // There is no element at the add-row index, so getView asks for items only in the header
        // and subscriber branches.
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The list recycles views per type returned here, so a convertView reaching each branch
        // was built for that same row type.
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case UserDropDownAdapter.ITEM_TYPE_HEADER:
                return UserDropDownAdapter.createHeaderView(convertView, context, getItem(position), parent);
            case UserDropDownAdapter.ITEM_TYPE_SUBSCRIBER:
                return createSubscriberView(convertView, position, parent);
            case UserDropDownAdapter.ITEM_TYPE_ADD_PHONE_NUMBER:
                return createItemAddView(convertView, parent);
            default:
                throw new IllegalStateException("unknown item view type: " + itemViewType);
        }
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final View view = getView(position, convertView, parent);
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Forces every drop-down row, including the add row, to list_item_height.
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
        view.setLayoutParams(lp);

        return view;
    }

    public boolean isAddItemPosition(final int position) {
        return position == items.size();
    }

    private View createItemAddView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The add row's content comes only from its layout, so a recycled view is returned
            // unchanged; its holder is created but never read.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_user_add, parent, false);

            UserDropDownAdapter.AddItemHolder holder = new UserDropDownAdapter.AddItemHolder();
            holder.label = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        }
        return convertView;
    }

    private View createSubscriberView(View convertView, final int position, final ViewGroup parent) {
        UserDropDownAdapter.SubscriberHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_subsriber, parent, false);

            holder = new UserDropDownAdapter.SubscriberHolder();
            holder.label = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (UserDropDownAdapter.SubscriberHolder) convertView.getTag();
        }
        UserDataSubscriber item = (UserDataSubscriber) getItem(position);

        // The activated state and the trailing check icon are set on every bind, so a recycled row
        // never keeps the marking of a previously shown subscriber.
        boolean selected = item.getSessionId().equals(selectedSessionId);
        convertView.setActivated(selected);
        // The left drawable is always the switch icon. The right one is the check mark for the
        // selected subscriber and 0 (none) otherwise.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_subscriber_switch, 0, selected ? R.drawable.ic_alert_check : 0, 0);
        CharSequence text = MessageTextUtil.subscriberDisplayName(item);
        holder.label.setText(text);

        return convertView;
    }
}
