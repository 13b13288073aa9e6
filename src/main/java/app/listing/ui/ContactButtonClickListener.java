/*
 * Handles the contact button on a market listing row. When the session status is "1", it first
 * queues a POST that records the contact: the listing id, the caller's session details, the button
 * label as the contact mode and a local timestamp. It then opens a WhatsApp chat with the
 * listing's phone if the button reads "Chat", and otherwise opens the listing's button link. Any
 * other status sends the user to LoginActivity. Navigation does not wait for the logging request's
 * reply.
 */
package app.listing.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evmetix.contacts.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.contacts.callbacks.AppSession;
import app.model.Listing;

public class ContactButtonClickListener implements View.OnClickListener{
    public final MarketAdapter.MarketViewHolder holder;
    public final Listing item;
    public final MarketAdapter adapter;

    public ContactButtonClickListener(MarketAdapter adapter, MarketAdapter.MarketViewHolder holder, Listing item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (AppSession.status.equals("1")) {
            boolean usernameExist = AppSession.status.equals("1");
            if (usernameExist) {
                // The button's visible label is both the contact mode sent to the server and the
                // test that chooses the branch below.
                String contactMode = holder.chatButton.getText().toString();
                String listingId = item.getId();
                String customerName = AppSession.fullName;
                String customerPhone = AppSession.phoneNo;
                String customerUserId = AppSession.userId;
                // HH is the 24-hour clock, so morning and evening times read
                // differently.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String date = dateFormat.format(new Date());


                String baseUrl = "https://backend.example/app/v1/market_views.php";
                ListingViewRequest request = new ListingViewRequest(this, com.android.volley.Request.Method.POST,
                        baseUrl,
                        new MarketViewResponseListener(this),
                        new MarketErrorListener(this),
                        listingId,
                        customerName,
                        customerPhone,
                        customerUserId,
                        contactMode,
                        date);
                // Creates a new Volley queue on the adapter's stored context for this one request.
                com.android.volley.toolbox.Volley.newRequestQueue(adapter.context).add(request);

                if(holder.chatButton.getText().toString().equals("Chat")){

                    String phone = item.getPhone();
                    // Strips spaces, then puts +91 in front of a bare 10-digit number; for example
                    // "98765 43210" becomes "+919876543210".
                    phone = phone.replace(" ","");
                    if (phone.length() == 10){
                        phone = "+91" + phone;
                    }
                    String url = "https://api.whatsapp.com/send?phone=" + phone;
                    try{
                        PackageManager pm = adapter.context.getPackageManager();
                        // Only checks whether the WhatsApp package is installed;
                        // NameNotFoundException leads to the toast instead.
                        pm.getPackageInfo("com.whatsapp",PackageManager.GET_ACTIVITIES);
                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                        whatsappIntent.setData(Uri.parse(url));
                        view.getContext().startActivity(whatsappIntent);
                    } catch (PackageManager.NameNotFoundException e){
                        Toast.makeText(view.getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // Returns early so the startActivity call at the end is skipped for chats.
                    return;
                }

                String link = item.getButtonLink();
                if (!link.startsWith("http://") && !link.startsWith("https://"))
                    link = "http://" + link;

                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
                // From here on, the row view's context launches the browser.
                view = holder.itemView;
            } else {
                intent = new Intent(view.getContext(), LoginActivity.class);
                intent.putExtra("name", "");
                intent.putExtra("listing", "add");
            }
        } else {
            intent = new Intent(view.getContext(), LoginActivity.class);
        }

        view.getContext().startActivity(intent);
    }
}
