/*
 * ListView adapter that shows a labelled switch for each SettingsItem and lets several be on, up
 * to maxSelected. getView names the row by item type, attaches a MultiSelectCheckListener for that
 * row and then sets the switch from the shared selected set, which the listener updates and
 * callers read through the public field. A check over the limit is undone with resetSwitch and
 * reported to SelectionLimitListener.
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
import java.util.Set;

public final class MultiSelectWidgetAdapter extends BaseAdapter {
    /**
     * Cap on the set size; 0 refuses every new check.
     */
    int maxSelected;
    public Set<SettingsItem> selected;
    private Context context;
    private List<SettingsItem> items;
    SelectionLimitListener listener;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public MultiSelectWidgetAdapter(
            Context context,
            List<SettingsItem> items,
            Set<SettingsItem> selected,
            int maxSelected,
            SelectionLimitListener listener) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.maxSelected = maxSelected;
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
        final MultiSwitchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_app_wdiget_setting_usage_item, parent, false);
            // The holder is kept in the view tag, so a recycled row skips the findViewById lookup.
            convertView.setTag(holder = new MultiSwitchViewHolder());
            holder.switchView = (SwitchCompat) convertView.findViewById(R.id.sw_enabled);
        } else {
            holder = (MultiSwitchViewHolder) convertView.getTag();
        }

        final SettingsItem item = getItemAt(position);
        // Stays as the question mark when the type is none of the three handled ones.
        String value = "?";
        if (item.type == SettingsItemType.USAGE) {
            UnitName unitName = DashboardWidgets.getUnitName(item.category);
            // Line breaks in the unit text become spaces so the label reads on one line.
            value = String.format("%s %s", DashboardWidgets.getUnitLabel(context, unitName),
                    DashboardWidgets.getUnitText(context, item.category).replaceAll("\n", " "));
        } else if (item.type == SettingsItemType.CREDIT) {
            value = context.getResources().getString(R.string.credit);
        } else if (item.type == SettingsItemType.SPENDING) {
            value = context.getResources().getString(R.string.my_spending);
        }
        holder.switchView.setText(value);
        // The new listener is attached before setChecked, so the change event from restoring state
        // goes to this row's item rather than to the item the recycled view showed before.
        holder.switchView.setOnCheckedChangeListener(new MultiSelectCheckListener(this, item, holder));
        holder.switchView.setChecked(selected.contains(items.get(position)));
        return convertView;
    }

    static final void resetSwitch(MultiSwitchViewHolder holder) {
        holder.switchView.setChecked(false);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    public interface SelectionLimitListener {
        void onLimitReached();
    }

    static final class MultiSwitchViewHolder {
        SwitchCompat switchView;
    }
}
