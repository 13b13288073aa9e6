/*
 * Volley string request that submits a blood-donor listing as form parameters. Identity values
 * arrive through the constructor. The name, blood group, donor type and country are read from the
 * activity's fields only when Volley calls getParams, so they match the screen at send time.
 * Coordinates come from the shared LocationHolder.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddBloodActivity;

import java.util.HashMap;
import java.util.Map;

public class BloodDonorRequest extends com.android.volley.toolbox.StringRequest {
    public final AddBloodActivity activity;
    public final String countryCode;
    public final String phoneNumber;
    public final String userId;
    public final String callingNumber;

    public BloodDonorRequest(AddBloodActivity addBloodActivity, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String countryCode, String phoneNumber, String userId, String callingNumber) {
        super(method, url, listener, errorListener);
        this.activity = addBloodActivity;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.userId = userId;
        this.callingNumber = callingNumber;
    }

    @Override // com.android.volley.toolbox.StringRequest
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", this.activity.nameEdit.getText().toString());
        // The phone is a plain concatenation with no separator, e.g. code "44" and number "1234"
        // give "441234".
        params.put("phone", this.countryCode + this.phoneNumber);
        params.put("user_id", this.userId);
        // LocationHolder starts both coordinates at 0.0, so a request sent before they are set
        // carries "0.0" for each.
        params.put("latitude", String.valueOf(LocationHolder.latitude));
        params.put("longitude", String.valueOf(LocationHolder.longitude));
        params.put("category", "Blood Donor");
        params.put("calling_no", this.callingNumber);
        params.put("tag_line", this.activity.donorType);
        params.put("extra_info", this.activity.bloodGroupDropdown.getText().toString());
        params.put("status", "active");
        params.put("subscription", "active");
        params.put("package", "Donation");
        params.put("amount", "100");
        params.put("referral", "Nil");
        params.put("coupon", "Nil");
        params.put("country", this.activity.country);
        return params;
    }
}
