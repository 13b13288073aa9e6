/*
 * Handles the coupon-check reply for AddMarketActivity. It closes the progress dialog and looks
 * for the entered coupon code among the server's results. On a match it sets the activity's price
 * and register button text and shows a green "Offer Applied!". With no match, or when the message
 * is not "Success", it shows a red "Invalid Coupon" and calls fetchPricing on the activity.
 */
package app.contacts.callbacks;

import android.graphics.Color;
import android.view.View;

import com.evmetix.contacts.AddMarketActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMarketCouponResponseListener implements com.android.volley.Response.Listener {

    public final AddMarketActivity activity;
    public final String couponCode;

    public AddMarketCouponResponseListener(AddMarketActivity activity, String couponCode) {
        this.activity = activity;
        this.couponCode = couponCode;
    }

    @Override
    public void onResponse(Object response) {
        // The request must deliver a JSONObject; any other response type makes this cast throw.
        JSONObject newPricingResponse = (JSONObject) response;

        activity.progressDialog.dismiss();

        try {

            JSONObject jsonObject = new JSONObject(String.valueOf(newPricingResponse));
            String requestMessage = jsonObject.getString("message");
            boolean couponValid = false;
            String amount;
            String buttonText;

            // Request Success
            if (requestMessage.equals("Success")) {

                JSONArray couponArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < couponArray.length(); i++) {

                    JSONObject couponObject = couponArray.getJSONObject(i);
                    String coupon_code = couponObject.getString("coupon_code");
                    amount = couponObject.getString("market_amount");
                    buttonText = couponObject.getString("market_button");

                    // The comparison is exact and case-sensitive, and the loop doesn't stop at a
                    // match. When two results share the code, the later one's amount and button
                    // text win.
                    if (couponCode.equals(coupon_code)) {
                        activity.price = amount;
                        activity.registerButton.setText(buttonText);
                        activity.offerText.setVisibility(View.VISIBLE);
                        activity.offerText.setText("Offer Applied!");
                        activity.offerText.setTextColor(Color.parseColor("#4CAF50"));
                        couponValid = true;
                    }
                }
            }

            if (!couponValid) {
                activity.offerText.setVisibility(View.VISIBLE);
                activity.offerText.setText("Invalid Coupon");
                activity.offerText.setTextColor(Color.parseColor("#F44336"));

                activity.fetchPricing();
            }
        } catch (JSONException e) {
            // If a key is missing, handling stops here with only a stack trace, and fetchPricing
            // is not called.
            e.printStackTrace();
        }
    }
}
