package com.evmetix.contacts;

import android.app.Activity;

import com.android.volley.Response;

public abstract class AddProfessionalActivity$ResultCallback implements Response.Listener<String> {
    // Typed Activity, not AddProfessionalActivity: javac rejects an inherited this$0 of the enclosing type
    // ("conflicts with a compiler-synthesized symbol") in the anonymous subclass inside AddProfessionalActivity.
    public final Activity this$0;

    public AddProfessionalActivity$ResultCallback(AddProfessionalActivity owner) {
        this.this$0 = owner;
    }
}
