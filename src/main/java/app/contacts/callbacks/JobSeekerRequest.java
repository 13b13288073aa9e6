package app.contacts.callbacks;

import com.evmetix.contacts.AddJobActivity;

import java.util.HashMap;
import java.util.Map;

public class JobSeekerRequest extends c.c.c.x.k_2 {
    public final AddJobActivity activity;
    public final String countryCode;
    public final String userId;
    public final String category;
    public final String callingNumber;
    public final String experience;

    @Override
    public Map<String, String> k() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", this.activity.nameEdit.getText().toString());
        params.put("phone", this.countryCode + this.activity.phoneNumber);
        params.put("user_id", this.userId);
        params.put("latitude", String.valueOf(LocationHolder.latitude));
        params.put("longitude", String.valueOf(LocationHolder.longitude));
        params.put("category", this.category);
        params.put("calling_no", this.callingNumber);
        params.put("experience", this.experience);
        params.put("highest_qualification", this.activity.qualificationEdit.getText().toString());
        params.put("description", this.activity.descriptionEdit.getText().toString());
        params.put("status", "active");
        params.put("subscription", "active");
        params.put("package", "1");
        params.put("amount", "199");
        params.put("referral", "");
        params.put("coupon", "");
        params.put("country", this.activity.country);
        return params;
    }

    public JobSeekerRequest(AddJobActivity addJobActivity, int method, String url, c.c.c.q_2.b listener,
                            c.c.c.q_2.a errorListener, String countryCode, String userId, String category,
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
