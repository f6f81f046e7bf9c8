/*
 * Backs a spinner of color choices, pairing labels from one string array resource with colors from
 * a parallel int array resource. The constructor builds one square ColorDrawable per color and
 * adds each label to the adapter. getView and getDropDownView both go through one row builder, so
 * the closed spinner and its list look alike. positionOfValue maps a stored color back to a row
 * index.
 */
package cz.valsaro.selfcare.wear;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import cz.valsaro.selfcare.R;

public final class ColorSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Parallel to labels and drawables: index i in each of the three refers to the same entry.
     */
    public int[] values;
    private String[] labels;
    private ColorDrawable[] drawables;
    private final LayoutInflater inflater;
    private final int padding;

    public ColorSpinnerAdapter(Context context,
                               int entriesId, int valuesId) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        labels = new String[0];
        values = new int[0];
        drawables = new ColorDrawable[0];

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        labels = context.getResources().getStringArray(entriesId);
        values = context.getResources().getIntArray(valuesId);
        // The loop is bounded by the color count, so the label array must have at least as many
        // entries or labels[i] throws.
        int arrayLength = values.length;
        final int size = context.getResources().getDimensionPixelSize(R.dimen.spinner_compound_drawable_width);

        drawables = new ColorDrawable[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            drawables[i] = new ColorDrawable(values[i]);
            // Bounds are required because setCompoundDrawables draws with the drawable's own
            // bounds, and a ColorDrawable has no intrinsic size.
            drawables[i].setBounds(0, 0, size, size);
            add(labels[i]);
        }
        padding = getContext().getResources().getDimensionPixelSize(R.dimen.field_space);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view;
        // Padding is set only on newly inflated rows; a recycled row already carries it.
        if (convertView == null) {
            view = (CheckedTextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            view.setPadding(padding, padding, padding, padding);
        } else {
            view = (CheckedTextView) convertView;
        }

        view.setCompoundDrawables(null, null, drawables[position], null);
        view.setText(labels[position]);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Linear search returning the first matching index; an unknown color falls back to row 0, e.g.
     * values {red, green} with blue gives 0.
     */
    public int positionOfValue(int colorValue) {
        int value;
        for (value = 0; value < values.length; value++) {
            if (values[value] == colorValue) {
                return value;
            }
        }
        return 0; //default
    }
}
