/*
 * Abstract Volley string-response listener base that keeps its AddBusinessActivity in a final
 * field for subclass callbacks.
 */
package com.evmetix.contacts;

import com.android.volley.Response;

public abstract class BusinessConfirmListener implements Response.Listener<String> {
    public final AddBusinessActivity activity;

    public BusinessConfirmListener(AddBusinessActivity owner) {
        this.activity = owner;
    }
}
