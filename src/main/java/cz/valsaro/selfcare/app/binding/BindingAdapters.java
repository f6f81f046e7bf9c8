/*
 * Data binding adapters that turn bound values into view state: a string resource ID or a
 * WeekdayItem into a TextView's text, a BigDecimal into a price with the currency unit, and a
 * NamedItem selection into an AppCompatSpinner position. Both the int and the WeekdayItem adapters
 * register android:text, and the data binding compiler picks one by the type of the bound
 * expression. The spinner adapter sets its adapter and item listener on each binding pass before
 * it applies the selection.
 */
package cz.valsaro.selfcare.app.binding;

import android.content.res.Resources;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.core.WeekdayItem;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;

import java.math.BigDecimal;

/**
 * Collection of global custom binding adapters.
 */
public final class BindingAdapters {

    /**
     * Resource ID 0 is treated as no resource, so the TextView keeps the text it already has
     * instead of failing in getString.
     */
    @BindingAdapter({"android:text"})
    public static void setTextResource(TextView textView, @StringRes int resId) {
        if (resId == 0) {
            return; // do nothing
        }

        String text = textView.getResources().getString(resId);
        textView.setText(text);
    }

    @BindingAdapter({"price"})
    public static void setPrice(TextView priceTextView, BigDecimal price) {
        // A missing price is shown as zero with the unit rather than left blank.
        if (price == null) {
            price = BigDecimal.ZERO;
        }

        final Resources resources = priceTextView.getResources();
        String priceText = NumberFormatUtils.formatDecimalWithUnit(price, resources.getString(R.string.czk));
        priceTextView.setText(priceText);
    }

    /**
     * When the day is null the text is left unchanged; only a log line records the skip.
     */
    @BindingAdapter({"android:text"})
    public static void setRechargeDay(@NonNull TextView dayTextView, @Nullable WeekdayItem rechargeDay) {
        if (rechargeDay != null) {
            dayTextView.setText(rechargeDay.getName(dayTextView.getContext()));
            LogCategory.log("Setting recharge day text " + rechargeDay.getName(dayTextView.getContext()));
        } else {
            LogCategory.log("Setting recharge day text skipped, recharge day is null");
        }
    }


    /**
     * A custom spinner adapter that requires also an associated 'adapter' with the spinner items.
     *
     * @param spinner Spinner to bind
     * @param selection Currently selected item
     * @param selectionListener A selection change listener instance
     * @param spinnerAdapter Spinner items
     */
    @BindingAdapter(value = {"selection", "selectionAttrChanged", "adapter"}, requireAll = false)
    public static void setSpinnerSelection(final AppCompatSpinner spinner, NamedItem selection,
                                           final InverseBindingListener selectionListener,
                                           final ArrayAdapter spinnerAdapter) {

        // The adapter is set before the selection is applied, because the position below is looked
        // up on the spinner's current adapter.
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Tells data binding that the selection changed, so the bound property can be
                // updated from the spinner.
                selectionListener.onChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // ArrayAdapter.getPosition matches by equals, so the bound NamedItem need not be the same
        // instance as the adapter's item.
        if (selection != null && spinner.getAdapter() != null) {
            spinner.setSelection(((ArrayAdapter<NamedItem>) spinner.getAdapter()).getPosition(selection));
        }
    }

}
