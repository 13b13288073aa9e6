/*
 * Handles the Retrofit reply to a listing update from AddMarketActivity. On result "1" it stores
 * the returned listing id. For a "Free" price it then passes the offer text to confirmListing;
 * otherwise it opens a Razorpay checkout for the price. Any other result shows the server's
 * message, and a missing body or a network failure shows "Could not Update".
 */
package app.contacts.callbacks;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.AddMarketActivity;
import com.evmetix.contacts.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ListingResponse;

public class AddMarketUpdateCallback implements retrofit2.Callback<ListingResponse> {

    public final AddMarketActivity activity;

    public AddMarketUpdateCallback(AddMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<ListingResponse> call, retrofit2.Response<ListingResponse> response) {
        // Retrofit leaves the body null for non-2xx replies. Routing them to onFailure with the
        // HTTP code keeps the dismissal and the error message in one place.
        if (response.body() == null) {
            onFailure(call, new java.io.IOException(String.valueOf(response.code())));
            return;
        }

        activity.progressDialog.dismiss();

        if (response.body().getResult().equals("1")) {

            activity.listingId = response.body().getListingId();

            // Start with Price = 0
            if (activity.price.equals("Free")) {
                activity.confirmListing(activity.offerEdit.getText().toString()); // passing offer as param
            }
            // Start with Price > 0
            else {

                // Razorpay payment
                int price = (int) Math.round((Float.parseFloat(activity.price) * 100));

                com.razorpay.Checkout co = new com.razorpay.Checkout();
                co.setKeyID("YOUR_RAZORPAY_KEY_ID");

                co.setImage(R.drawable.ic_logo);

                final JSONObject options = new JSONObject();
                try {
                    options.put("name", "Example Merchant");
                    options.put("description", "World's 1st Nearby Contacts App");
                    options.put("theme.color", "#4CAF50");
                    options.put("currency", activity.currency);
                    // The amount is the price times 100, rounded, so "199.99" gives 19999. The
                    // price must be "Free" or a number for the parse above to succeed.
                    options.put("amount", price);
                    options.put("prefill.contact", "5550100100");
                    options.put("prefill.email", "support@company.example");
                    co.open(activity, options);
                } catch (JSONException e) {
                    // A JSON error only prints its trace; the checkout is not opened, and the
                    // dialog is already closed.
                    e.printStackTrace();
                }
            }
        } else {
            String requestMessage = response.body().getMessage();
            final Snackbar snackbar = Snackbar.make(activity.coordinatorLayout, requestMessage, Snackbar.LENGTH_LONG);
            // setDuration(4000) overrides LENGTH_LONG, so the server message shows for 4 seconds.
            snackbar.setDuration(4000);
            snackbar.show();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ListingResponse> call, Throwable throwable) {
        activity.progressDialog.dismiss();
        final Snackbar snackbar = Snackbar.make(activity.coordinatorLayout, "Could not Update", Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
