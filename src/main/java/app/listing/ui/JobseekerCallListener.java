/*
 * Handles a tap on a job seeker's call button by checking the login state saved in the host
 * adapter's preferences. Without a saved status, or with a status other than "1", it sends the
 * user to the login screen. With status "1" it shows either a call confirmation dialog or, when
 * the jobProvider flag is not "1", an access-denied dialog offering support. Confirming posts the
 * listing id to a view-count endpoint, then places the call with the calling number or the phone
 * number, asking for CALL_PHONE through Dexter when it is not yet granted.
 */
package app.listing.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.model.JobSeekerListing;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evmetix.contacts.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call listener for job seeker listings
 */
public class JobseekerCallListener implements View.OnClickListener {
    /**
     * Supplies the preferences holding the login state and the context used for permission checks
     * and toasts.
     */
    public final ListingAdapter host;
    /**
     * Its item view's context builds the dialogs and is cast to an Activity for Dexter, so the
     * list must be hosted in an Activity.
     */
    public final ListingAdapter.ListingViewHolder holder;
    public final JobSeekerListing item;

    // Constructor of JobseekerCallListener
    public JobseekerCallListener(ListingAdapter host, ListingAdapter.ListingViewHolder holder, JobSeekerListing item) {
        this.host = host;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // If status is available,get the values for status,fullname and job provider values
        // It will fetch the job provider values from local storage
        if (host.prefs.contains("status")) {
            // Empty defaults mean a missing key counts as not active and not a job provider.
            String status = host.prefs.getString("status", "");
            String fullName = host.prefs.getString("fullName", "");
            String jobProvider = host.prefs.getString("jobProvider", "");

            if (status.equals("1")) {
                AlertDialog.Builder builder;

                // Both branches only build a dialog; the shared negative button, non-cancelable
                // flag and show call are applied once below.
                if (jobProvider.equals("1")) {
                    // If the user has access, we will show the builder for sure that the user want to call
                    builder = new AlertDialog.Builder(holder.itemView.getContext())
                            .setTitle("Please Confirm")
                            .setMessage("Are you sure you want to make a call?")

                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Queued before the call starts and never awaited, so the call
                                    // goes ahead whatever the server answers, and the view is
                                    // posted even when no number is found.
                                    com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://api.example/app/v1/jobseeker_views.php", new com.android.volley.Response.Listener() {
                                        @Override
                                        public void onResponse(Object response) {
                                            // The reply is only parsed to check that it is JSON;
                                            // the object is discarded and a parse failure is just
                                            // printed.
                                            String jsonStr = (String) response;
                                            try {
                                                new JSONObject(jsonStr);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(com.android.volley.VolleyError error) {
                                            System.out.println("// Error: " + error);
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getParams() {
                                            // Volley reads this map as the POST form body, so the
                                            // item's id is taken when the request is sent.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("listing_id", item.getId());
                                            return params;
                                        }
                                    };

                                    // A new request queue is made on each confirmation, from the
                                    // tapped view's context.
                                    com.android.volley.toolbox.Volley.newRequestQueue(view.getContext()).add(request);

                                    // Takes the calling number, or else the phone number, and passes it to the caller
                                    String phoneNumber = item.getCallingNo();

                                    // The calling number wins; the plain phone number is used only
                                    // when it is empty, and if both are empty a toast says no
                                    // number is available.
                                    if (phoneNumber.equals("")) {
                                        phoneNumber = item.getPhone();
                                    }

                                    if (!phoneNumber.equals("")) {
                                        // Checked at confirm time, so a permission granted earlier
                                        // lets the call start at once without Dexter.
                                        final boolean isPermitted = androidx.core.content.ContextCompat.checkSelfPermission(host.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

                                        if (isPermitted) {
                                            String uri = "tel:" + phoneNumber;
                                            // ACTION_CALL dials straight away, which is why
                                            // CALL_PHONE must already be held here.
                                            final Intent showCall = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                            view.getContext().startActivity(showCall);
                                        } else {
                                            // A final copy, because the anonymous Dexter listener
                                            // can only capture effectively final locals and
                                            // phoneNumber is reassigned above.
                                            final String finalPhoneNumber = phoneNumber;
                                            Dexter.withActivity((Activity) holder.itemView.getContext())
                                                    .withPermission(Manifest.permission.CALL_PHONE)
                                                    .withListener(new PermissionListener() {
                                                        @Override
                                                        public void onPermissionGranted(PermissionGrantedResponse response) {
                                                            // The permission name and the grant are checked
                                                            // again before dialing; if either check fails,
                                                            // nothing happens.
                                                            if (response.getPermissionName().equals(Manifest.permission.CALL_PHONE)) {
                                                                boolean isPermitted = androidx.core.content.ContextCompat.checkSelfPermission(host.context,
                                                                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

                                                                if (isPermitted) {
                                                                    String url = "tel:" + finalPhoneNumber;
                                                                    final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                                                    view.getContext().startActivity(intent);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onPermissionDenied(PermissionDeniedResponse response) {
                                                            // A denial only shows a toast; the call is dropped
                                                            // and the user must enable the permission in
                                                            // settings.
                                                            Toast.makeText(host.context, "Call Permission should be Granted! Please go to App Settings -> Permission and allow!", Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                                            // Continuing the token lets Dexter show the system
                                                            // request again without any custom rationale.
                                                            token.continuePermissionRequest();
                                                        }
                                                    }).check();
                                        }
                                    } else {
                                        Toast.makeText(view.getContext(), "Phone Number not available", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                } else {
                    builder = new AlertDialog.Builder(holder.itemView.getContext())
                            .setTitle("Access denied!")
                            .setMessage("You can access candidates number only if you are a registered Company / Approved Job consultancy / Recruiter. \n\nIf you are qualifying the above criteria please contact our Support Team.\n")
                            .setPositiveButton("Contact Support", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ListingAdapter.openWhatsAppSupport(host);
                                }
                            });
                }

                // Applies to whichever dialog was built: the no button just dismisses, and
                // setCancelable(false) stops back presses and outside taps from closing it.
                builder.setNegativeButton(android.R.string.no, null)
                        .setCancelable(false)
                        .show();
            } else {
                // If the status is not active, We will send that to the Login page for confirmation
                intent = new Intent(view.getContext(), LoginActivity.class);
                // Only this path passes the saved name and listing=add to the login screen; the
                // missing-status path below starts it with no extras.
                intent.putExtra("name", fullName);
                intent.putExtra("listing", "add");
                view.getContext().startActivity(intent);
            }
        } else {
            // If the status does not exist in the local storage also , We will send that to the Login page for confirmation
            intent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(intent);
        }
    }
}
