/*
 * Handles the Yes button of the call confirmation dialog. It first posts a view record through
 * ListingViewRequest, then dials the professional's calling number or, if that is empty, the plain
 * phone number. The request is asynchronous, so the call starts without waiting for its reply.
 * When the CALL_PHONE permission is missing, Dexter asks for it and CallPermissionListener places
 * the call once it is granted.
 */
package app.listing.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.karumi.dexter.Dexter;

import org.json.JSONException;
import org.json.JSONObject;

public class CallConfirmListener implements DialogInterface.OnClickListener {

    public final ProfessionalCallListener clickListener;
    public final String contactedTime;
    public final View view;

    public CallConfirmListener(ProfessionalCallListener clickListener, String contactedTime, View view) {
        this.clickListener = clickListener;
        this.contactedTime = contactedTime;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ListingViewRequest request = new ListingViewRequest(this, com.android.volley.Request.Method.POST, "https://listings.example/app/v1/professional_views.php", new com.android.volley.Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String json = (String) response;

                try {
                    System.out.println("// View Response: " + json);
                    // The reply is only parsed and logged; nothing in it changes what the click
                    // does, and a parse failure is printed and ignored.
                    new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                System.out.println("// Error: " + error);
            }
        });

        // Initial timeout of 0 ms, at most one retry, and a backoff multiplier of 1.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 1, 1.0F));
        // Adds the request to the shared request queue
        com.android.volley.toolbox.Volley.newRequestQueue(view.getContext()).add(request);

        // Both getters must return non-null, since equals is called on the result; when both
        // numbers are empty the click ends in the toast below.
        String phone = clickListener.listing.getCallingNo();
        if(phone.equals(""))
            phone = clickListener.listing.getPhone();

        if(!phone.equals("")) {


            boolean permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(clickListener.adapter.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            if(permissionGranted) {
                String url = "tel:" + phone;
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                view.getContext().startActivity(callIntent);
            }
            else {
                // Dexter needs an Activity, so the row's context is cast to one; the number is
                // passed on because the call is made later, in the permission callback.
                Dexter.withActivity((Activity) clickListener.holder.itemView.getContext())
                        .withPermission(Manifest.permission.CALL_PHONE)
                        .withListener(new CallPermissionListener(this, phone)).check();
            }
        }
        else
            Toast.makeText(view.getContext(), "Phone Number not available", Toast.LENGTH_SHORT).show();
    }

}
