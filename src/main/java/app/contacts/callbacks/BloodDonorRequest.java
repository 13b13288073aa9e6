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
        HashMap hashMap = new HashMap();
        hashMap.put("name", this.activity.nameEdit.getText().toString());
        hashMap.put("phone", this.countryCode + this.phoneNumber);
        hashMap.put("user_id", this.userId);
        hashMap.put("latitude", String.valueOf(LocationHolder.latitude));
        hashMap.put("longitude", String.valueOf(LocationHolder.longitude));
        hashMap.put("category", "Blood Donor");
        hashMap.put("calling_no", this.callingNumber);
        hashMap.put("tag_line", this.activity.donorType);
        hashMap.put("extra_info", this.activity.bloodGroupDropdown.getText().toString());
        hashMap.put("status", "active");
        hashMap.put("subscription", "active");
        hashMap.put("package", "Donation");
        hashMap.put("amount", "100");
        hashMap.put("referral", "Nil");
        hashMap.put("coupon", "Nil");
        hashMap.put("country", this.activity.country);
        return hashMap;
    }
}
