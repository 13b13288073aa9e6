/*
 * Abstract Volley string-response listener base that keeps its PendingPaymentActivity in a final
 * field for subclass callbacks.
 */
package com.evmetix.contacts;

import com.android.volley.Response;

public abstract class PaymentConfirmListener implements Response.Listener<String> {
    public final PendingPaymentActivity activity;

    public PaymentConfirmListener(PendingPaymentActivity owner) {
        this.activity = owner;
    }
}
