package com.evmetix.contacts;

import android.app.Activity;

import com.android.volley.Response;

public abstract class AddBusinessActivity$ResultCallback implements Response.Listener<String> {
    // Typed Activity, not AddBusinessActivity: javac rejects an inherited this$0 of the enclosing type
    // ("conflicts with a compiler-synthesized symbol") in the anonymous subclass inside AddBusinessActivity.
    public final Activity this$0;

    public AddBusinessActivity$ResultCallback(AddBusinessActivity owner) {
        this.this$0 = owner;
    }
}
