/*
 * Abstract touch listener base that keeps the BlindModeActivity it serves in a final field for
 * subclasses.
 */
package com.evmetix.contacts;

import android.view.View;

public abstract class BlindModeTouchListener implements View.OnTouchListener {
    public final BlindModeActivity activity;

    public BlindModeTouchListener(BlindModeActivity owner) {
        this.activity = owner;
    }
}
