/*
 * Sends a listing's visibility switch change to the server and keeps the switch in step with the
 * answer. Checking posts status "active" and unchecking posts "inactive" to a status endpoint
 * chosen by listing type, while a non-cancellable spinner dialog is shown. On result "1" the
 * switch label becomes "Visible" or "Invisible"; any other result, unparsable JSON or a network
 * error calls revert, which flips the switch back without firing this listener again.
 * MyListingAdapter creates one instance per bind with that row's item and holder.
 */
package app.listing.ui;

import android.app.ProgressDialog;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.model.ListingItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.contacts.R;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingStatusListener implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Supplies the id posted as "listing_id" and the type that picks the endpoint.
     */
    public final ListingItem listing;
    /**
     * Its statusSwitch is relabelled on success and reset by revert.
     */
    public final MyListingAdapter.ListingViewHolder holder;

    /**
     * The adapter argument is not stored.
     */
    public ListingStatusListener(MyListingAdapter adapter, ListingItem listing, MyListingAdapter.ListingViewHolder holder) {
        this.listing = listing;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Starts with the professional endpoint; non-professional types replace it below.
        // "job_seeker" gets the job-seeker endpoint, and every other type, including unknown ones,
        // gets the business endpoint. Example: type "business" posts to the business status
        // endpoint.
        String url = "https://listings.example/app/v1/update_professional_status.php";
        // getType must be non-null because equals is called on it.
        boolean isProfessional = listing.getType().equals("professional");
        if (isChecked)
        {
            if (!isProfessional)
            {
                if (listing.getType().equals("job_seeker"))
                    url = "https://listings.example/app/v1/update_jobseeker_status.php";
                else
                    url = "https://listings.example/app/v1/update_business_status.php";
            }
            // The dialog is shown before the request is queued and dismissed first in both
            // callbacks, so it closes on success, on a rejected result, on bad JSON and on network
            // errors.
            final ProgressDialog dialog = new ProgressDialog(buttonView.getContext(), R.style.AppCompatAlertDialogStyle);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setTitle("");
            dialog.setMessage("Updating Status..");
            dialog.show();
            // Not cancellable, so back presses cannot close it while the request is pending.
            dialog.setCancelable(false);
            // Volley delivers both callbacks on the main thread, which is why they touch the
            // dialog and views directly.
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    dialog.dismiss();
                    try
                    {
                        JSONObject json = new JSONObject(response);
                        // The label changes only when result equals "1"; other results, bad JSON
                        // and network errors close the dialog and turn the switch back to the
                        // state the server still has.
                        if (json.getString("result").equals("1"))
                        {
                            Toast.makeText(buttonView.getContext(), "Your listing is Activated", Toast.LENGTH_SHORT).show();
                            holder.statusSwitch.setText("Visible");
                        }
                        else
                        {
                            // revert receives the new state and sets the opposite. Example: the
                            // user checks the switch (isChecked true), the server answers result
                            // "0", so the switch returns to unchecked and its label stays as it
                            // was.
                            revert(isChecked);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        revert(isChecked);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    dialog.dismiss();
                    System.out.println("// Error: " + error);
                    revert(isChecked);
                }
            })
            {
                // Volley calls getParams to build the form-encoded POST body; here it asks for
                // status "active".
                @Override
                public Map<String, String> getParams()
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("listing_id", listing.getId());
                    params.put("status", "active");
                    return params;
                }
            };
            // A new request queue is created for every toggle.
            Volley.newRequestQueue(buttonView.getContext()).add(request);
        }
        else
        {
            // Same endpoint choice as in the checked branch.
            if (!isProfessional)
            {
                if (listing.getType().equals("job_seeker"))
                    url = "https://listings.example/app/v1/update_jobseeker_status.php";
                else
                    url = "https://listings.example/app/v1/update_business_status.php";
            }
            final ProgressDialog dialog = new ProgressDialog(buttonView.getContext(), R.style.AppCompatAlertDialogStyle);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setTitle("");
            dialog.setMessage("Updating Status..");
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
                        JSONObject json = new JSONObject(response);
                        // Success here relabels the switch "Invisible"; other outcomes go through
                        // revert as in the checked branch.
                        if (json.getString("result").equals("1"))
                        {
                            Toast.makeText(buttonView.getContext(), "Your listing is Hidden", Toast.LENGTH_SHORT).show();
                            holder.statusSwitch.setText("Invisible");
                        }
                        else
                        {
                            revert(isChecked);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        revert(isChecked);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    dialog.dismiss();
                    System.out.println("// Error: " + error);
                    revert(isChecked);
                }
            })
            {
                @Override
                public Map<String, String> getParams()
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("listing_id", listing.getId());
                    // Unchecking sends status "inactive".
                    params.put("status", "inactive");
                    return params;
                }
            };
            Volley.newRequestQueue(buttonView.getContext()).add(request);
        }
    }

    /** Puts the switch back as it was; the listener is detached meanwhile so no new request is sent. */
    private void revert(boolean isChecked)
    {
        holder.statusSwitch.setOnCheckedChangeListener(null);
        holder.statusSwitch.setChecked(!isChecked);
        // The same instance is reattached, so the row's next toggle still refers to this listing
        // and holder.
        holder.statusSwitch.setOnCheckedChangeListener(this);
    }
}
