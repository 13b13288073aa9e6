/*
 * Builds the form body for registering a job seeker as a Volley string request. Name,
 * qualification and description are read from the activity's views when Volley asks for the
 * parameters. Country code, user id, category, calling number and experience are fixed when the
 * request is built. The position comes from LocationHolder's static fields.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddJobActivity;

import java.util.HashMap;
import java.util.Map;

public class JobSeekerRequest extends com.android.volley.toolbox.StringRequest {
    public final AddJobActivity activity;
    public final String countryCode;
    public final String userId;
    public final String category;
    public final String callingNumber;
    public final String experience;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", this.activity.nameEdit.getText().toString());
        // Country code and number are joined with no separator, e.g. "+1" and "5550100" give
        // "+15550100".
        params.put("phone", this.countryCode + this.activity.phoneNumber);
        params.put("user_id", this.userId);
        params.put("latitude", String.valueOf(LocationHolder.latitude));
        params.put("longitude", String.valueOf(LocationHolder.longitude));
        params.put("category", this.category);
        params.put("calling_no", this.callingNumber);
        params.put("experience", this.experience);
        params.put("highest_qualification", this.activity.qualificationEdit.getText().toString());
        params.put("description", this.activity.descriptionEdit.getText().toString());
        // Status, subscription, package, amount, referral and coupon are fixed values, not taken
        // from the screen.
        params.put("status", "active");
        params.put("subscription", "active");
        params.put("package", "1");
        params.put("amount", "199");
        params.put("referral", "");
        params.put("coupon", "");
        params.put("country", this.activity.country);
        return params;
    }

    public JobSeekerRequest(AddJobActivity addJobActivity, int method, String url, com.android.volley.Response.Listener listener,
                            com.android.volley.Response.ErrorListener errorListener, String countryCode, String userId, String category,
                            String callingNumber, String experience) {
        super(method, url, listener, errorListener);
        this.activity = addJobActivity;
        this.countryCode = countryCode;
        this.userId = userId;
        this.category = category;
        this.callingNumber = callingNumber;
        this.experience = experience;
    }
}
