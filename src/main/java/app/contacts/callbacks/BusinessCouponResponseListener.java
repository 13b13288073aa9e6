/*
 * Checks a coupon code from the add-business screen against the coupon list the server returns. A
 * match copies that coupon's amount and button text onto the activity and shows a green "Offer
 * Applied!" note. No match, or a reply whose message is not "Success", shows a red "Invalid
 * Coupon" note and reloads the normal pricing.
 */
package app.contacts.callbacks;

import android.graphics.Color;
import android.view.View;

import com.evmetix.contacts.AddBusinessActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCouponResponseListener implements com.android.volley.Response.Listener {
    public final AddBusinessActivity activity;

    /**
     * The code to look for; it is compared with equals, so case and spaces must match exactly.
     */
    public final String couponCode;

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        this.activity.progressDialog.dismiss();
        try {
            // Round-trips the reply through its string form to get a separate JSONObject to read
            // from.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String message = jsonObject.getString("message");
            // Stays "0" unless some entry matches, and decides whether the invalid-coupon path
            // runs after the loop.
            String flag = "0";
            if (message.equals("Success")) {
                JSONArray couponArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < couponArray.length(); i++) {
                    JSONObject couponObject = couponArray.getJSONObject(i);
                    String coupon = couponObject.getString("coupon_code");
                    String amount = couponObject.getString("business_amount");
                    String button_text = couponObject.getString("business_button");
                    // The loop keeps going after a match, so if several entries share the code,
                    // the last one's amount and button text win.
                    if (this.couponCode.equals(coupon)) {
                        this.activity.price = amount;
                        this.activity.registerButton.setText(button_text);
                        this.activity.offerText.setVisibility(View.VISIBLE);
                        this.activity.offerText.setText("Offer Applied!");
                        this.activity.offerText.setTextColor(Color.parseColor("#4CAF50"));
                        flag = "1";
                    }
                }
            }
            if (flag.equals("0")) {
                this.activity.offerText.setVisibility(View.VISIBLE);
                this.activity.offerText.setText("Invalid Coupon");
                this.activity.offerText.setTextColor(Color.parseColor("#F44336"));
                this.activity.loadPricing();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BusinessCouponResponseListener(AddBusinessActivity addBusinessActivity, String couponCode) {
        this.activity = addBusinessActivity;
        this.couponCode = couponCode;
    }
}
