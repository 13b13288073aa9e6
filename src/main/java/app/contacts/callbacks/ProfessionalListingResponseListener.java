/*
 * Handles the reply to a professional listing submission. The body is parsed as JSON. When
 * "result" is "1", the returned listing_id is stored on the activity. A price of "Free" then
 * confirms directly through confirmPayment with the coupon text, and any other price opens a
 * Razorpay checkout for that amount. Any other result shows the server's message in a snackbar.
 */
package app.contacts.callbacks;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.AddProfessionalActivity;
import com.evmetix.contacts.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalListingResponseListener implements com.android.volley.Response.Listener {
    public final AddProfessionalActivity activity;

    public ProfessionalListingResponseListener(AddProfessionalActivity addProfessionalActivity) {
        this.activity = addProfessionalActivity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        String body = (String) obj;
        this.activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(body);
            System.out.println("// Response: " + jsonObject);
            String string = jsonObject.getString("result");
            String message = jsonObject.getString("message");
            if (string.equals("1")) {
                this.activity.listingId = jsonObject.getString("listing_id");
                if (this.activity.price.equals("Free")) {
                    this.activity.confirmPayment(this.activity.offerEdit.getText().toString());
                    return;
                }
                AddProfessionalActivity addProfessionalActivity = this.activity;
                // Checkout amounts are in the smallest currency unit, so the price is scaled by
                // 100 and rounded, e.g. "499.5" gives 49950.
                int round = Math.round(Float.parseFloat(addProfessionalActivity.price) * 100.0f);
                com.razorpay.Checkout checkout = new com.razorpay.Checkout();
                checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
                checkout.setImage(R.drawable.ic_logo);
                JSONObject options = new JSONObject();
                options.put("name", "Local Directory");
                options.put("description", "World's 1st Nearby Contacts App");
                // Dotted keys such as theme.color and prefill.contact are passed as flat option
                // names.
                options.put("theme.color", "#4CAF50");
                options.put("currency", this.activity.currency);
                options.put("amount", round);
                options.put("prefill.contact", "5550100100");
                options.put("prefill.email", "support@directory.example");
                checkout.open(addProfessionalActivity, options);
            } else {
                // Duration 0 is Snackbar.LENGTH_LONG, and it is then overridden to 4000 ms.
                Snackbar snackbar = Snackbar.make(this.activity.cldr, message, 0);
                snackbar.setDuration(4000);
                snackbar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
