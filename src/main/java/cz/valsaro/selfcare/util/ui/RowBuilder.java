/*
 * Renders a list of label/value rows into a container, inflating one row view per entry. The rows,
 * container, inflater and context fields are public and must be set before render is called. Each
 * call rebuilds the container from scratch, so changes to rows appear only after another render.
 */
package cz.valsaro.selfcare.util.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.selfcare.R;

import java.util.List;

public final class RowBuilder {
    public static final class Row {
        public CharSequence label;
        public CharSequence value;
        public View.OnClickListener listener;

        public Row() {
        }

        public Row(byte ignored) {
            this();
        }
    }

    public List<Row> rows;
    public ViewGroup container;
    public LayoutInflater inflater;
    public Context context;

    public final void render() {
        // Clearing first keeps repeated render calls from appending duplicate rows.
        container.removeAllViews();

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // Inflating against container with attachToRoot false applies the container's layout
            // params. The row is still added explicitly below.
            ViewGroup rowHolder = (ViewGroup) inflater.inflate(R.layout.layout_row_builder_row, container, false);
            rowHolder.setOnClickListener(row.listener);

            AppCompatTextView label = (AppCompatTextView) rowHolder.findViewById(R.id.txt_label);
            label.setText(row.label);

            AppCompatTextView value = (AppCompatTextView) rowHolder.findViewById(R.id.txt_value);
            value.setText(row.value);

            container.addView(rowHolder);
        }

        // An empty list hides the whole container instead of leaving an empty block.
        container.setVisibility(rows.size() == 0 ? View.GONE : View.VISIBLE);
    }
}
