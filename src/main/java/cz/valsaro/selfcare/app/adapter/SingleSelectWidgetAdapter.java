/*
 * ListView adapter showing a labelled switch for each SettingsItem, at most one of which may be
 * on. getView names the row by item type, attaches a SingleSelectCheckListener for the row and
 * only then checks the switch when the row's item is the same object as selected. The listener
 * updates selected, which callers read from the public field, and a refused check is undone
 * through resetSwitch and reported to SingleSelectionListener.
 */
package cz.valsaro.selfcare.app.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cz.valsaro.core.api.selfcare.data.UnitName;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.widget.SettingsItem;
import cz.valsaro.selfcare.app.widget.SettingsItemType;
import cz.valsaro.selfcare.core.DashboardWidgets;

import java.util.List;

public final class SingleSelectWidgetAdapter extends BaseAdapter {
    private Context context;
    private List<SettingsItem> items;
    /**
     * Null means nothing is selected; as rows compare by reference, a preselected item shows
     * checked only if it is the same instance as one in items.
     */
    public SettingsItem selected;
    SingleSelectionListener listener;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public SingleSelectWidgetAdapter(
            Context context,
            List<SettingsItem> items,
            SettingsItem selected,
            SingleSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    private SettingsItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final SingleSwitchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_app_wdiget_setting_usage_item, parent, false);
            // Recycled rows reuse the holder stored in the tag.
            convertView.setTag(holder = new SingleSwitchViewHolder());
            holder.switchView = (SwitchCompat) convertView.findViewById(R.id.sw_enabled);
        } else {
            holder = (SingleSwitchViewHolder) convertView.getTag();
        }

        final SettingsItem item = getItemAt(position);
        String value = "?";
        if (item.type == SettingsItemType.USAGE) {
            UnitName unitName = DashboardWidgets.getUnitName(item.category);
            value = String.format("%s %s", DashboardWidgets.getUnitLabel(context, unitName),
                    DashboardWidgets.getUnitText(context, item.category).replaceAll("\n", " "));
        } else if (item.type == SettingsItemType.CREDIT) {
            value = context.getResources().getString(R.string.credit);
        } else if (item.type == SettingsItemType.SPENDING) {
            value = context.getResources().getString(R.string.my_spending);
        }
        holder.switchView.setText(value);
        // Attaching the listener before setChecked sends the restore event to this row's item, not
        // to the item a recycled view showed before.
        holder.switchView.setOnCheckedChangeListener(new SingleSelectCheckListener(this, item, holder));
        holder.switchView.setChecked(selected == items.get(position));
        return convertView;
    }

    static final void resetSwitch(SingleSwitchViewHolder holder) {
        holder.switchView.setChecked(false);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    public interface SingleSelectionListener {
        void onSelectionConflict();
    }

    static final class SingleSwitchViewHolder {
        SwitchCompat switchView;
    }
}
