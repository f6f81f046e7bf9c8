/*
 * Turns a picked day into a DatedEntry with 2 as its second argument and hands it to the
 * fragment's view model through applyDate.
 */
package cz.valsaro.selfcare.app.callviewer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cz.valsaro.core.core.DatedEntry;

import org.threeten.bp.LocalDate;

final class EndDateListener implements DatePickerDialog.OnDateSetListener {
    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        // The picker's month is zero-based, so it is shifted up by one; for example, 11 becomes
        // December.
        LocalDate date = LocalDate.of(year, monthOfYear + 1, dayOfMonth);
        fragment.viewModel.applyDate(new DatedEntry(date, 2));
    }

    private final BillDetailFragment fragment;
    EndDateListener(BillDetailFragment fragment) { this.fragment = fragment; }
}
