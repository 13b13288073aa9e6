/*
 * Volley string request that posts a professional listing as form fields. The extra info, user id,
 * calling number and country code are fixed at construction. The name, phone, category, price,
 * referral and coupon are read from the AddProfessionalActivity when Volley builds the body, and
 * coordinates come from LocationHolder.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddProfessionalActivity;

import java.util.HashMap;
import java.util.Map;

public class ProfessionalListingRequest extends com.android.volley.toolbox.StringRequest {
    public final AddProfessionalActivity activity;
    public final String countryCode;
    public final String extraInfo;
    public final String userId;
    public final String callingNumber;

    public ProfessionalListingRequest(AddProfessionalActivity addProfessionalActivity, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String countryCode, String userId, String callingNumber, String extraInfo) {
        super(method, url, listener, errorListener);
        this.activity = addProfessionalActivity;
        this.countryCode = countryCode;
        this.userId = userId;
        this.callingNumber = callingNumber;
        this.extraInfo = extraInfo;
    }

    @Override // com.android.volley.toolbox.StringRequest
    public Map<String, String> getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("name", this.activity.nameEdit.getText().toString());
        // The phone joins the constructor's country code and the activity's phoneNo with no
        // separator.
        hashMap.put("phone", this.countryCode + this.activity.phoneNo);
        hashMap.put("user_id", this.userId);
        hashMap.put("latitude", String.valueOf(LocationHolder.latitude));
        hashMap.put("longitude", String.valueOf(LocationHolder.longitude));
        hashMap.put("category", this.activity.categoryAutoComplete.getText().toString());
        hashMap.put("calling_no", this.callingNumber);
        // The tag line is a fixed literal here rather than an input value.
        hashMap.put("tag_line", "NA");
        hashMap.put("extra_info", this.extraInfo);
        hashMap.put("status", "active");
        hashMap.put("subscription", "pending");
        hashMap.put("package", "1");
        hashMap.put("amount", this.activity.price);
        hashMap.put("referral", this.activity.referralEdit.getText().toString());
        hashMap.put("coupon", this.activity.offerEdit.getText().toString());
        // The country field takes the activity's countryCode field, not the constructor's
        // countryCode that is used for the phone.
        hashMap.put("country", this.activity.countryCode);
        return hashMap;
    }
}
