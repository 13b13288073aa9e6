/*
 * Handles a long press on a job-seeker row using the login SharedPreferences held by
 * ListingAdapter. With no saved status the user goes to LoginActivity, and with a saved status
 * other than "1" the user goes there with the saved full name. A logged-in user whose jobProvider
 * value is "1" gets a WhatsApp chat with the candidate's calling number. Any other logged-in user
 * sees an access-denied dialog that can contact support through
 * ListingAdapter.openWhatsAppSupport.
 */
package app.listing.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evmetix.contacts.login.LoginActivity;

import app.model.JobSeekerListing;

public class ContactLongClickListener implements View.OnLongClickListener{
    public final JobSeekerListing listing;
    public final ListingAdapter.ListingViewHolder holder;
    public final ListingAdapter adapter;

    public ContactLongClickListener(ListingAdapter adapter, JobSeekerListing listing, ListingAdapter.ListingViewHolder holder) {
        this.adapter = adapter;
        this.listing = listing;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent;
        // Tests only that the key exists, so a stored empty status still counts as present and
        // leads to the login-with-name branch.
        boolean hasStatus = adapter.prefs.contains("status");
        if (hasStatus) {
            String statusText = adapter.prefs.getString("status", "");
            String fullName = adapter.prefs.getString("fullName", "");
            String jobProvider = adapter.prefs.getString("jobProvider", "");
            if (statusText.equals("1")) {
                if (jobProvider.equals("1")) {
                    String phone = listing.getCallingNo();
                    // The same normalisation as the market button: spaces are removed and a bare
                    // 10-digit number gets +91 in front.
                    phone = phone.replace(" ", "");
                    if (phone.length() == 10) {
                        phone = "+91" + phone;
                    }
                    String url = "https://api.whatsapp.com/send?phone=" + phone;
                    try {
                        PackageManager pm = adapter.context.getPackageManager();
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                        whatsappIntent.setData(Uri.parse(url));
                        v.getContext().startActivity(whatsappIntent);
                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(v.getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    // Tapping outside cannot dismiss the dialog; only its two buttons close it.
                    new AlertDialog.Builder(holder.itemView.getContext())
                            .setTitle("Access denied!")
                            .setMessage(
                                    "You can access candidates number only if you are a registered Company / Approved Job consultancy / Recruiter. \n\n" +
                                            "If you are qualifying the above criteria please contact our Support Team.\n")
                            .setPositiveButton("Contact Support", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ListingAdapter.openWhatsAppSupport(adapter);
                                }
                            })
                            // A null listener allows the button to dismiss the dialog and take no further action.
                            .setNegativeButton(android.R.string.no, null)
                            .setCancelable(false)
                            .show();
                }
                // Returning false does not report the press as consumed. This path has already
                // shown its own UI and skips the startActivity call below.
                return false;
            } else {
                intent = new Intent(v.getContext(), LoginActivity.class);
                intent.putExtra("name", fullName);
                intent.putExtra("listing", "add");
            }
        } else {
            intent = new Intent(v.getContext(), LoginActivity.class);
        }
        // Reached only from the two login branches, and each of them assigns intent.
        v.getContext().startActivity(intent);
        return false;
    }
}
