/*
 * Sends a job-provider registration form through Volley. The constructor fixes the user id, name
 * and phone, and getParams collects the remaining fields from AddJobProviderActivity's edit fields
 * and the coordinates held in LocationHolder. The response and error listeners passed in receive
 * the server's reply.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddJobProviderActivity;

import java.util.HashMap;
import java.util.Map;

public class AddJobProviderRequest extends com.android.volley.toolbox.StringRequest {

    public final AddJobProviderActivity activity;
    public final String userId;
    public final String name;
    public final String phone;

    public AddJobProviderRequest(AddJobProviderActivity activity, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String userId, String name, String phone) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.userId = userId;
        this.name = name;
        this.phone = phone;
    }

    /**
     * Volley asks for these params when it builds the request body. The edit fields and
     * coordinates are therefore read at send time, not when the request is constructed, and each
     * call builds a new map.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("company", activity.companyEdit.getText().toString());
        params.put("type", activity.typeEdit.getText().toString());
        params.put("address", activity.addressEdit.getText().toString());
        params.put("contact_person", activity.contactPersonEdit.getText().toString());
        params.put("designation", activity.designationEdit.getText().toString());
        // Every new job provider is sent with subscription "pending", and no field on the form can
        // change it.
        params.put("subscription", "pending");
        params.put("contact_phone", activity.contactPhoneEdit.getText().toString());
        params.put("email", activity.emailEdit.getText().toString());
        params.put("website", activity.websiteEdit.getText().toString());
        params.put("latitude", String.valueOf(LocationHolder.latitude));
        params.put("longitude", String.valueOf(LocationHolder.longitude));

        return params;
    }

}
