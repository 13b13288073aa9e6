package com.evmetix.contacts.fragments;

import android.util.Log;

import app.contacts.callbacks.ui.tour.TourSequence;
import app.contacts.callbacks.ui.tour.TourTarget;

/**
 * Receives each step of the intro tour sequence and only logs the id of the target reached.
 */
public class TapClickListener implements TourSequence.Listener {
    final MarketFragment fragment;
    public TapClickListener(MarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSequenceStep(TourTarget target, boolean clicked) {
        Log.d("TapTargetView", "Clicked on " + target.id);
    }

}
