package com.evmetix.contacts;

import android.app.Activity;

import com.android.volley.Response;

public abstract class PendingPaymentActivity$ResultCallback implements Response.Listener<String> {
    // Typed Activity, not PendingPaymentActivity: javac rejects an inherited this$0 of the enclosing type
    // ("conflicts with a compiler-synthesized symbol") in the anonymous subclass inside PendingPaymentActivity.
    public final Activity this$0;

    public PendingPaymentActivity$ResultCallback(PendingPaymentActivity owner) {
        this.this$0 = owner;
    }
}
