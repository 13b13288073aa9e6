/*
 * Volley string request that posts a business listing as form fields. Only the country code, user
 * id and calling number are fixed at construction. Every other value, including the phone number,
 * price and all text inputs, is read from the AddBusinessActivity when Volley calls getParams, and
 * the coordinates come from LocationHolder.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddBusinessActivity;

import java.util.HashMap;
import java.util.Map;

public class BusinessListingRequest extends com.android.volley.toolbox.StringRequest {
    public final AddBusinessActivity activity;
    public final String countryCode;
    public final String userId;
    public final String callingNumber;

    public BusinessListingRequest(AddBusinessActivity addBusinessActivity, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String countryCode, String userId, String callingNumber) {
        super(method, url, listener, errorListener);
        this.activity = addBusinessActivity;
        this.countryCode = countryCode;
        this.userId = userId;
        this.callingNumber = callingNumber;
    }

    @Override // com.android.volley.toolbox.StringRequest
    public Map<String, String> getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("name", this.activity.nameEdit.getText().toString());
        // Unlike the blood-donor request, the phone number comes from the activity rather than the
        // constructor, and it is joined to the code with no separator.
        hashMap.put("phone", this.countryCode + this.activity.phoneNumber);
        hashMap.put("user_id", this.userId);
        hashMap.put("latitude", String.valueOf(LocationHolder.latitude));
        hashMap.put("longitude", String.valueOf(LocationHolder.longitude));
        hashMap.put("category", this.activity.categoryAutoComplete.getText().toString());
        hashMap.put("calling_no", this.callingNumber);
        hashMap.put("tag_line", this.activity.taglineEdit.getText().toString());
        hashMap.put("extra_info", this.activity.extraDetailEdit.getText().toString());
        // status, subscription and package are fixed literals; only amount varies, and it is the
        // activity's price string, sent without parsing.
        hashMap.put("status", "active");
        hashMap.put("subscription", "pending");
        hashMap.put("package", "1");
        hashMap.put("amount", this.activity.price);
        hashMap.put("referral", this.activity.referralEdit.getText().toString());
        hashMap.put("coupon", this.activity.offerEdit.getText().toString());
        // Among the listing requests here, only this one sends link and description.
        hashMap.put("link", this.activity.linkEdit.getText().toString());
        hashMap.put("description", this.activity.linkDescEdit.getText().toString());
        hashMap.put("country", this.activity.country);
        return hashMap;
    }
}
