/*
 * Handles a listing row's button in one of two modes, chosen by the button's current label. With
 * the label "Complete Payment" it opens the pending-payment screen with the listing's id, type and
 * amount. With any other label it posts the listing id and the coordinates held in LocationHolder
 * to a location endpoint picked by listing type, under a non-cancellable spinner dialog. The JSON
 * "result" in the reply decides whether a success toast appears.
 */
package app.listing.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.contacts.callbacks.LocationHolder;
import app.listing.ui.MyListingAdapter.ListingViewHolder;
import app.model.ListingItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.contacts.PendingPaymentActivity;
import com.evmetix.contacts.R;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRefreshListener implements View.OnClickListener
{

    /**
     * Holder whose button label selects the mode.
     */
    public final ListingViewHolder holder;
    /**
     * Supplies id, type and amount for both modes.
     */
    public final ListingItem listing;

    /**
     * The adapter argument is not stored.
     */
    public LocationRefreshListener(MyListingAdapter adapter, ListingViewHolder holder, ListingItem listing) {
        this.holder = holder;
        this.listing = listing;
    }

    @Override
    public void onClick(final View v)
    {
        // The label is set to "Complete Payment" in MyListingAdapter only for pending
        // subscriptions.
        if (holder.refreshButton.getText().toString().equals("Complete Payment"))
        {
            // The payment screen gets everything it needs from these three extras.
            Intent intent = new Intent(v.getContext(), PendingPaymentActivity.class);
            intent.putExtra("listing_id",listing.getId());
            intent.putExtra("listing_type",listing.getType());
            intent.putExtra("amount",listing.getAmount());
            v.getContext().startActivity(intent);
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            sdf.format(new Date());
            // Starts with the business endpoint; "professional" and "job_seeker" replace it, and
            // every other type stays on the business endpoint. getType must be non-null.
            String url = "https://listings.example/app/v1/update_business_location.php";
            if (listing.getType().equals("professional"))
                url = "https://listings.example/app/v1/update_professional_location.php";
            else if (listing.getType().equals("job_seeker"))
                url = "https://listings.example/app/v1/update_jobseeker_location.php";

            // The dialog is dismissed first in both callbacks, so it closes whatever the outcome.
            final ProgressDialog dialog = new ProgressDialog(v.getContext(), R.style.AppCompatAlertDialogStyle);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setTitle("");
            dialog.setMessage("Updating Location..");
            dialog.show();
            dialog.setCancelable(false);
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    dialog.dismiss();
                    try
                    {
                        JSONObject res = new JSONObject(response);
                        System.out.println("// Response: " + res);
                        // Only result "1" shows a toast; any other result closes
                        // the dialog without a message.
                        if (res.getString("result").equals("1"))
                        {
                            Toast.makeText(v.getContext(), "Location Updated Successfully", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or has no "result" key, ends here and shows a
                        // failure toast.
                        e.printStackTrace();
                        Toast.makeText(v.getContext(), "Unable to update the location", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Network errors only close the dialog and log; the user gets no toast.
                    dialog.dismiss();
                    System.out.println("// Error: " + error);
                }
            })
            {
                @Override
                public Map<String, String> getParams()
                {
                    // LocationHolder's static fields are read when Volley builds the body, after
                    // the click, so the coordinates sent are those held at that moment.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("listing_id", listing.getId());
                    params.put("latitude", String.valueOf(LocationHolder.latitude));
                    params.put("longitude", String.valueOf(LocationHolder.longitude));
                    return params;
                }
            };
            Volley.newRequestQueue(v.getContext()).add(request);
        }
    }
}
