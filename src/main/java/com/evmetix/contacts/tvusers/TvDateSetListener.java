/*
 * Receives the date picked in the bottom sheet. It formats the date as yyyy-MM-dd for the request
 * and as dd MMM, yyyy for display, updates the timings label, and reloads the play statistics for
 * that day.
 */
package com.evmetix.contacts.tvusers;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TvDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final TvBottomSheetFragment fragment;

    public TvDateSetListener(TvBottomSheetFragment tvBottomSheetFragment) {
        this.fragment = tvBottomSheetFragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar selected = Calendar.getInstance();
        // DatePicker gives month as zero-based, the same as Calendar.set, so no adjustment is
        // needed; the hour and minute keep the current time.
        selected.set(year, month, day);
        String selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(selected.getTime());

        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatDisplay = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        String currentDate = formatDate.format(today);
        String displayDate = formatDisplay.format(selected.getTime());

        // Both sides are yyyy-MM-dd strings, so only the calendar day matters, not the time of
        // day.
        if (currentDate.equals(selectedDate)) {
            fragment.timingsText.setText("Timings - Today");
        } else {
            fragment.timingsText.setText("Timings - " + displayDate);
        }
        // deviceId is whatever the detail reply set; before that reply arrives it is still null.
        fragment.loadPlayedStats(fragment.deviceId, selectedDate, displayDate);
    }
}
