/*
 * Abstract Volley string-response listener base that keeps its AddProfessionalActivity in a final
 * field for subclass callbacks.
 */
package com.evmetix.contacts;

import com.android.volley.Response;

public abstract class ProfessionalConfirmListener implements Response.Listener<String> {
    public final AddProfessionalActivity activity;

    public ProfessionalConfirmListener(AddProfessionalActivity owner) {
        this.activity = owner;
    }
}
