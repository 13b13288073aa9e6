/*
 * Volley string request for one TV's details. It sends the fragment's tvId as the only form field,
 * read when Volley builds the request body.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class TvDetailRequest extends StringRequest {

    public final TvBottomSheetFragment fragment;

    public TvDetailRequest(TvBottomSheetFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    //Pass the parameter
    @Override
    public Map<String, String> getParams() {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", fragment.tvId);
        return params;
    }
}
