package com.evmetix.contacts;

import android.app.Activity;
import android.view.View;

public abstract class BlindModeActivity$CallHandler implements View.OnTouchListener {
    // Typed Activity, not BlindModeActivity: javac rejects an inherited this$0 of the enclosing type
    // ("conflicts with a compiler-synthesized symbol") in the anonymous subclass inside BlindModeActivity.
    public final Activity this$0;

    public BlindModeActivity$CallHandler(BlindModeActivity owner) {
        this.this$0 = owner;
    }
}
