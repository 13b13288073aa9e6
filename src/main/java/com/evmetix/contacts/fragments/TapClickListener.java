/*
 * Receives each step of the market screen's onboarding tour from ShowcaseSequencer and logs the
 * target's id, keeping the MarketFragment it was made for.
 */
package com.evmetix.contacts.fragments;

import android.util.Log;

import app.onboarding.showcase.ShowcaseSequencer;
import app.onboarding.showcase.ShowcaseTarget;

public class TapClickListener implements ShowcaseSequencer.Listener {
    public final MarketFragment fragment;
    public TapClickListener(MarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSequenceStep(ShowcaseTarget target, boolean clicked) {
        Log.d("TapTargetView", "Clicked on " + target.id);
    }

}
