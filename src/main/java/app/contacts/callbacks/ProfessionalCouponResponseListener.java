/*
 * Applies a coupon code on the professional listing screen, using a JSON reply. When the message
 * is "Success" it scans the results array for an entry whose coupon_code equals the code given at
 * construction. On a match it copies that entry's amount into the activity's price and its button
 * text onto the register button, and shows "Offer Applied!". If nothing matches, or the message is
 * not "Success", it shows "Invalid Coupon" and calls fetchPricing.
 */
package app.contacts.callbacks;

import android.graphics.Color;

import com.evmetix.contacts.AddProfessionalActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalCouponResponseListener implements com.android.volley.Response.Listener {
    public final AddProfessionalActivity activity;
    public final String couponCode;

    public ProfessionalCouponResponseListener(AddProfessionalActivity addProfessionalActivity, String str) {
        this.activity = addProfessionalActivity;
        this.couponCode = str;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        // The response arrives as a JSONObject, is parsed again from its string form, and that
        // copy is read.
        JSONObject response = (JSONObject) obj;
        this.activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String string = jsonObject.getString("message");
            String status = "0";
            if (string.equals("Success")) {
                JSONArray results = jsonObject.getJSONArray("results");
                // The loop does not stop at a match, so if codes are duplicated, the last matching
                // entry's amount and button text win.
                for (int i = 0; i < results.length(); i++) {
                    JSONObject couponObject = results.getJSONObject(i);
                    String code = couponObject.getString("coupon_code");
                    String amount = couponObject.getString("professional_amount");
                    String buttonText = couponObject.getString("professional_button");
                    if (this.couponCode.equals(code)) {
                        this.activity.price = amount;
                        this.activity.registerBtn.setText(buttonText);
                        this.activity.offerText.setVisibility(0);
                        this.activity.offerText.setText("Offer Applied!");
                        this.activity.offerText.setTextColor(Color.parseColor("#4CAF50"));
                        status = "1";
                    }
                }
            }
            if (status.equals("0")) {
                this.activity.offerText.setVisibility(0);
                this.activity.offerText.setText("Invalid Coupon");
                this.activity.offerText.setTextColor(Color.parseColor("#F44336"));
                this.activity.fetchPricing();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
