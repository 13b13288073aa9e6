/*
 * Handles the string reply to an add-business request. On result "1" it stores the returned
 * listing id on the activity, then either confirms a free listing at once with the offer text or
 * opens a Razorpay checkout for the price. Any other result shows the server message in a
 * snackbar. A reply that is not valid JSON, or lacks result, message or listing_id, ends in a
 * generic error snackbar.
 */
package app.contacts.callbacks;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.AddBusinessActivity;
import com.evmetix.contacts.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBusinessResponseListener implements com.android.volley.Response.Listener {
    public final AddBusinessActivity activity;

    @Override
    public void onResponse(Object o) {
        // Volley hands the body over as Object, and this cast expects the owning request to
        // deliver a String.
        String response = (String) o;
        // The dialog is dismissed before parsing, so it closes on every outcome, including a parse
        // failure.
        this.activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            System.out.println("// Response: " + jsonObject);
            String result = jsonObject.getString("result");
            String message = jsonObject.getString("message");
            if (result.equals("1")) {
                // Set before either branch, so it is already on the activity when confirmBusiness
                // runs or the checkout opens.
                this.activity.listingId = jsonObject.getString("listing_id");
                if (this.activity.price.equals("Free")) {
                    this.activity.confirmBusiness(this.activity.offerEdit.getText().toString());
                } else {
                    // Converts the price string to currency subunits, e.g. "499.50" becomes 49950.
                    int amount = Math.round(Float.parseFloat(this.activity.price) * 100);
                    com.razorpay.Checkout checkout = new com.razorpay.Checkout();
                    checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
                    checkout.setImage(R.drawable.ic_logo);
                    JSONObject options = new JSONObject();
                    options.put("name", "Local Directory");
                    options.put("description", "World's 1st Nearby Contacts App");
                    options.put("theme.color", "#4CAF50");
                    options.put("currency", this.activity.currency);
                    options.put("amount", amount);//pass amount in currency subunits
                    options.put("prefill.contact", "9000000000");
                    options.put("prefill.email", "support@app.example");
                    checkout.open(this.activity, options);
                }
            } else {
                Snackbar snackbar = Snackbar.make(this.activity.coordinatorLayout, message, 0);
                // Replaces the duration given to make with 4000 ms.
                snackbar.setDuration(4000);
                snackbar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(this.activity.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }

    public AddBusinessResponseListener(AddBusinessActivity addBusinessActivity) {
        this.activity = addBusinessActivity;
    }
}
