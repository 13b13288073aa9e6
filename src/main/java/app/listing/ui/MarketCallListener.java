/*
 * Handles a tap on a market listing's call button, using the login state held in AppSession. An
 * empty status sends the user to login without extras, and a status other than "1" sends them to
 * login with listing=add. With status "1" a confirmation dialog appears; Yes posts a
 * MarketViewRequest that records the contact, then starts a direct call to the listing's phone,
 * asking for CALL_PHONE through Dexter when it is not granted.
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

import app.contacts.callbacks.AppSession;
import app.model.Listing;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evmetix.contacts.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Market Call Listener
 */
public class MarketCallListener implements View.OnClickListener {
    /**
     * Supplies the context for the request queue, the permission checks and the denial toast.
     */
    public final MarketAdapter host;
    /**
     * Its item view's context builds the dialog and is cast to an Activity for Dexter, so the list
     * must live in an Activity.
     */
    public final MarketAdapter.MarketViewHolder holder;
    /**
     * The listing to call; MarketViewRequest also reads its name, phone, user id and category
     * through this field when it builds the request body.
     */
    public final Listing item;

    // Constructor of MarketCallListener
    public MarketCallListener(MarketAdapter host, MarketAdapter.MarketViewHolder holder, Listing item) {
        this.host = host;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Get Date using calendar object
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // The time is taken when the call button is tapped, not when the call is confirmed. HH is
        // the 24-hour field, so afternoon times stay apart from morning ones.
        String contactedTime = formatter.format(Calendar.getInstance().getTime());

        // Status is read from the static session on each tap, so a login finished elsewhere takes
        // effect on the next tap without rebinding the row.
        if (!AppSession.status.equals("")) {

            if (AppSession.status.equals("1")) {

                new AlertDialog.Builder(holder.itemView.getContext())
                        .setTitle("Please Confirm")
                        .setMessage("Are you sure you want to make a call?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String listingId = item.getId();

                                // Built on every Yes with the timestamp taken at tap time; its
                                // listeners only parse or print, so the call never waits on it.
                                MarketViewRequest request = new MarketViewRequest(MarketCallListener.this, com.android.volley.Request.Method.POST, "https://api.example/app/v1/market_views.php", new JsonResponseListener(MarketCallListener.this), new ErrorResponseListener(MarketCallListener.this), listingId, "Call", contactedTime);
                                // The view is logged only when the listing has a number, so
                                // no contact is recorded when no call can follow.
                                if (!item.getPhone().equals(""))
                                    com.android.volley.toolbox.Volley.newRequestQueue(host.context).add(request);

                                // Takes the phone number from the item and passes it to the caller
                                String phoneNumber = item.getPhone();
                                if (phoneNumber.equals("")) {
                                    phoneNumber = item.getPhone();
                                }

                                // The same empty check as the logging guard, so with no phone
                                // there is only a toast, no call and no log.
                                if (!phoneNumber.equals("")) {
                                    final boolean isPermissionGiven = androidx.core.content.ContextCompat.checkSelfPermission(host.context,
                                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

                                    // Already granted, so ACTION_CALL dials immediately.
                                    if (isPermissionGiven) {
                                        String uri = "tel:" + phoneNumber;
                                        final Intent showCall = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                        view.getContext().startActivity(showCall);
                                    } else {
                                        // An effectively final copy, so the anonymous permission
                                        // listener can capture it.
                                        final String finalPhoneNumber = phoneNumber;
                                        Dexter.withActivity((Activity) holder.itemView.getContext())
                                                .withPermission(Manifest.permission.CALL_PHONE)
                                                .withListener(new PermissionListener() {
                                                    @Override
                                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                                        // The grant is checked again before dialing; if it
                                                        // fails, nothing happens and no toast appears.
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
                                                        // A denial drops the call and asks the user to
                                                        // enable the permission in the app's settings.
                                                        Toast.makeText(host.context, "Call Permission should be Granted! Please go to App Settings -> Permission and allow!", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                                        // Continuing lets Dexter show the system prompt
                                                        // again without a custom rationale.
                                                        token.continuePermissionRequest();
                                                    }
                                                }).check();
                                    }

                                } else {
                                    Toast.makeText(view.getContext(), "Phone Number not available", Toast.LENGTH_SHORT).show();
                                }

                            }
                        })

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton(android.R.string.no, null)
                        .setCancelable(false)
                        .show();
            } else {
                intent = new Intent(view.getContext(), LoginActivity.class);
                // An empty name is passed here, unlike the job seeker path, which sends the saved
                // full name.
                intent.putExtra("name", "");
                intent.putExtra("listing", "add");
                view.getContext().startActivity(intent);
            }
        } else {
            // An empty status means no login is known, so login starts without extras.
            intent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(intent);
        }
    }
}
