/*
 * Shows one market listing passed in through intent extras: an image pager, the title, the
 * description and a category line with the distance, plus call, share and chat buttons. onCreate
 * copies the extras into the string fields, fills the views, then wires three click listeners that
 * read those fields when pressed. The call and chat listeners first read the "login" preferences.
 * A signed-in user (status "1") gets a POST to market_views.php with the listing id on the lazily
 * created queue, and then the dialer or link opens. Anyone else is sent to LoginActivity.
 * onDestroy stops that queue.
 */
package com.evmetix.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.contacts.callbacks.MarketDetailContactErrorListener;
import app.contacts.callbacks.MarketDetailContactRequest;
import app.contacts.callbacks.MarketDetailContactResponseListener;
import app.contacts.callbacks.MarketDetailErrorListener;
import app.contacts.callbacks.MarketDetailResponseListener;
import app.contacts.callbacks.ListingContactRequest;
import app.listing.ui.MediaPagerAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.evmetix.contacts.login.LoginActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class MarketDetailActivity extends AppCompatActivity {
    /**
     * Listing values set from the extras in onCreate. The listeners read phone, listingId and
     * buttonLink from these fields at click time rather than keeping their own copies.
     */
    public String image0 ="",image1 ="", image2 ="", image3 ="", image4 ="",image5 ="", description = "", category = "", extraInfo = "", distance = "", listingId = "", phone = "", userId = "", buttonLink = "";
    public String name = "";
    public TextView titleText, descText, categoryText;
    public MediaPagerAdapter mediaAdapter;
    public SpringDotsIndicator dotsIndicator;
    public ViewPager imageViewPager;
    public LinearLayout contactLayout;
    public Button callButton, shareButton, chatButton;
    /**
     * The "login" preferences, read again on every click, so sign-in state is judged when a button
     * is pressed, not when the screen opened.
     */
    public SharedPreferences prefs;
    /**
     * Created by the first click that sends a request and then shared by both contact listeners;
     * it stays null if no request is ever sent.
     */
    public RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_detail);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull turns a theme without an action bar into a NullPointerException here
        // rather than a silent no-op.
        Objects.requireNonNull(actionBar).hide();
        titleText = findViewById(R.id.title_text);
        descText = findViewById(R.id.desc_text);
        categoryText = findViewById(R.id.category_text);
        contactLayout = findViewById(R.id.contact_layout);
        callButton = findViewById(R.id.call_btn);
        shareButton = findViewById(R.id.share_btn);
        chatButton = findViewById(R.id.chat_btn);
        prefs = getSharedPreferences("login", MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        // Without an extras bundle every field keeps its empty-string default and the contact row
        // keeps its layout visibility.
        if(bundle != null)
        {
            String title = bundle.getString("title");
            titleText.setText(title);
            image1 = bundle.getString("market_image1");
            image2 = bundle.getString("market_image2");
            image3 = bundle.getString("market_image3");
            image4 = bundle.getString("market_image4");
            image5 = bundle.getString("market_image5");
            description = bundle.getString("description");
            category = bundle.getString("category");
            extraInfo = bundle.getString("extra_info");
            distance = bundle.getString("distance_1");
            listingId = bundle.getString("id");
            phone = bundle.getString("phone");
            name = bundle.getString("name");
            userId = bundle.getString("user_id");
            String contactable = bundle.getString("contactable");
            String buttonName = bundle.getString("button_name");
            buttonLink = bundle.getString("button_link");

            // Only the exact string "1" shows the contact row; any other value hides it with GONE,
            // so it takes no space.
            if(contactable.equals("1")){
                contactLayout.setVisibility(View.VISIBLE);
            }else{
                contactLayout.setVisibility(View.GONE);
            }
            // An empty name keeps the layout's own label. The label matters later, because the
            // chat listener branches on whether it reads "Chat".
            if(!buttonName.equals("")){
                chatButton.setText(buttonName);
            }
        }

        imageViewPager = findViewById(R.id.view_pager);
        dotsIndicator = findViewById(R.id.spring_dots_indicator);
        // Non-empty image URLs are collected in field order image0 to image5, skipping empty
        // slots. For example, with only image1 and image3 set, the pager gets two pages in that
        // order.
        ArrayList<String> imagesArray = new ArrayList<>();
        if(!image0.equals(""))
        {
            imagesArray.add(image0);
        }
        if(!image1.equals(""))
        {
            imagesArray.add(image1);
        }
        if(!image2.equals(""))
        {
            imagesArray.add(image2);
        }
        if(!image3.equals(""))
        {
            imagesArray.add(image3);
        }
        if(!image4.equals(""))
        {
            imagesArray.add(image4);
        }
        if(!image5.equals(""))
        {
            imagesArray.add(image5);
        }
        mediaAdapter = new MediaPagerAdapter(this,imagesArray);
        imageViewPager.setAdapter(mediaAdapter);
        dotsIndicator.setViewPager(imageViewPager);
        // With zero or one page the dots are hidden, though they are still attached to the pager.
        if(imagesArray.size() < 2)
        {
            dotsIndicator.setVisibility(View.GONE);
        }

        descText.setText(description);

        // The distance extra must parse as a number. Below 10 it is rounded to at most two
        // decimals: 3.456 formats as "3.46" and prints 3.46, while 2.0 formats as "2" and prints
        // back as 2.0. Locale.US keeps a dot separator so parseDouble can read the formatted text.
        // From 10 up, the cast truncates, so 12.9 shows as 12.
        double distance_1 = Double.parseDouble(distance);
        String dist;
        if(distance_1 < 10){
            DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            double kms = Double.parseDouble(df.format(distance_1));
            dist = String.valueOf(kms);
        }else{
            int kms = (int) distance_1;
            dist = String.valueOf(kms);
        }
        // An empty extra info drops its segment instead of leaving a doubled separator, e.g. "Food
        // •  2.5 Km away".
        if(!extraInfo.equals("")){
            categoryText.setText(category+"  •  "+extraInfo+"  •  "+dist+" Km away");
        }else{
            categoryText.setText(category+"  •  "+dist+" Km away");
        }

        // Call flow: check sign-in, confirm in a dialog, then on Yes send the view request and
        // dial. Inside this anonymous ContactSection, this is the section object, which the dialog
        // action receives.
        callButton.setOnClickListener(new ContactSection(this) {
            @Override
            public void onClick(final View view) {
                // The timestamp is taken when the button is pressed, before the dialog opens, and
                // is handed to ContactAction as contactedTime.
                SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                final String formatted_date = date_format.format(new Date());
                // A missing status key opens LoginActivity with no extras; a status other than "1"
                // opens it with name "" and listing "add".
                if(prefs.contains("status")) {
                    String status = prefs.getString("status", "");
                    String userName = prefs.getString("fullName", "");
                    final String phoneNo = prefs.getString("phoneNo", "");
                    // This local userId hides the activity's userId field for the rest of the
                    // listener.
                    String userId = prefs.getString("userId", "");
                    if(status.equals("1")) {
                        new AlertDialog.Builder(MarketDetailActivity.this)
                                .setTitle("Please Confirm")
                                .setMessage("Are you sure you want to make a call?")
                                .setPositiveButton("Yes", new ContactAction(this, userName, phoneNo, userId, formatted_date) {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The request is queued before the dial attempt, so it is
                                        // sent whether or not a number exists or permission is
                                        // granted. listingId is the activity's field, and "Call"
                                        // is passed as the action label.
                                        MarketDetailContactRequest contactRequest = new MarketDetailContactRequest(this, Request.Method.POST, "https://listings.example/app/v1/market_views.php", new MarketDetailContactResponseListener(this), new MarketDetailContactErrorListener(this), listingId, "Call");
                                        // The queue is built on first use and reused by later
                                        // clicks in both listeners.
                                        if (queue == null) queue = Volley.newRequestQueue(MarketDetailActivity.this);
                                        queue.add(contactRequest);

                                        // Qualified with MarketDetailActivity.this because
                                        // ContactAction's own phone field, the signed-in user's
                                        // number from preferences, would otherwise shadow the
                                        // listing's phone.
                                        String phone_no = MarketDetailActivity.this.phone;
                                        if(phone_no.equals("")){
                                            phone_no = MarketDetailActivity.this.phone;
                                        }
                                        if(!phone_no.equals("")){
                                            // ACTION_CALL dials directly and needs CALL_PHONE at
                                            // runtime; when it is already granted, the call starts
                                            // with no prompt.
                                            int hasCallPermission = ContextCompat.checkSelfPermission(MarketDetailActivity.this, Manifest.permission.CALL_PHONE);
                                            boolean hasCall = hasCallPermission == PackageManager.PERMISSION_GRANTED;
                                            if(hasCall)
                                            {
                                                String phone_no_tel = "tel:"+phone_no;
                                                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse(phone_no_tel));
                                                view.getContext().startActivity(intent);
                                            }
                                            else
                                            {
                                                // An effectively final copy, so the anonymous
                                                // permission listener can capture it.
                                                String finalPhone_no = phone_no;
                                                // Dexter requests the permission and reports back to
                                                // the listener below; on a grant, the call is placed
                                                // from there.
                                                Dexter.withActivity(MarketDetailActivity.this)
                                                        .withPermission(Manifest.permission.CALL_PHONE)
                                                        .withListener(new PermissionListener() {
                                                            @Override
                                                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                                                String permission = response.getPermissionName();
                                                                switch (permission) {
                                                                    case Manifest.permission.CALL_PHONE:
                                                                        // The permission is checked again through
                                                                        // ContextCompat, so the call intent starts only when
                                                                        // the system reports it as granted.
                                                                        int hasCallPermission = ContextCompat.checkSelfPermission(MarketDetailActivity.this, Manifest.permission.CALL_PHONE);
                                                                        boolean hasCall = hasCallPermission == PackageManager.PERMISSION_GRANTED;
                                                                        if (hasCall) {
                                                                            String phone_no_tel = "tel:" + finalPhone_no;
                                                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone_no_tel));
                                                                            view.getContext().startActivity(intent);
                                                                        }
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                            }

                                                            @Override
                                                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                                                // A denial only shows a toast; the view request was
                                                                // already queued.
                                                                Toast.makeText(MarketDetailActivity.this, "Call Permission should be Granted! Please go to App Settings -> Permission and allow!", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                                                // The rationale case goes straight on to the system
                                                                // prompt without showing an explanation first.
                                                                token.continuePermissionRequest();
                                                            }
                                                        }).check();
                                            }
                                        }else{
                                            // Reached when the listing's phone extra is empty.
                                            Toast.makeText(view.getContext(), "Phone Number not available", Toast.LENGTH_SHORT).show();
                                        }
                                    }})
                                .setNegativeButton(android.R.string.no, null)
                                .setCancelable(false)
                                .show();
                    }else{
                        Intent intent = new Intent(view.getContext(),LoginActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("listing", "add");
                        view.getContext().startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(view.getContext(),LoginActivity.class);
                    view.getContext().startActivity(intent);
                }
            }
        });

        // Share needs no sign-in and sends no request. setPackage sends the text straight to
        // com.whatsapp without a chooser, so if that app is missing, startActivity throws the
        // ActivityNotFoundException caught below.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                whatsappIntent.setPackage("com.whatsapp");
                String message = "Hey, check "+titleText.getText().toString()+" in Nearby app.\n\nDownload Nearby app from Playstore "+
                "https://play.google.com/store/apps/details?id=" + "com.evmetix.contacts";
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                    shareButton.getContext().startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(view.getContext(),"Whatsapp app not installed in your phone",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Chat flow for signed-in users: send a ListingContactRequest with the listing id, the
        // user's name, phone and id, the button label and the current time, then open a chat or
        // the button link depending on the label. Here this is the ContactHandler, which the
        // request and listeners receive.
        chatButton.setOnClickListener(new ContactHandler(this) {
            @Override
            public void onClick(View view) {
                if(prefs.contains("status")) {
                    String status = prefs.getString("status", "");
                    String userName = prefs.getString("fullName", "");
                    String phoneNo = prefs.getString("phoneNo", "");
                    String userId = prefs.getString("userId", "");
                    if(status.equals("1")) {

                        // The label sent is whatever the button shows: the button_name extra, or
                        // the layout default.
                        String buttonName = chatButton.getText().toString();
                        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String formatted_date = date_format.format(new Date());
                        ListingContactRequest contactRequest = new ListingContactRequest(this,
                                Request.Method.POST, "https://listings.example/app/v1/market_views.php", new MarketDetailResponseListener(this),
                                new MarketDetailErrorListener(this),
                                listingId, userName, phoneNo, userId, buttonName ,formatted_date);
                        if (queue == null) queue = Volley.newRequestQueue(MarketDetailActivity.this);
                        queue.add(contactRequest);

                        // Only the exact label "Chat" opens the messaging link; any custom label
                        // opens buttonLink instead.
                        if(chatButton.getText().toString().equals("Chat")){
                            String phone_no = phone;
                            // Spaces are removed before the length check, so "12345 67890" counts
                            // as ten digits.
                            phone_no = phone_no.replace(" ","");
                            // Ten-digit numbers are local, so the country code is prefixed
                            if(phone_no.length()==10){
                                phone_no = "+91"+phone_no;
                            }
                            String customUrl = "https://api.whatsapp.com/send?phone="+phone_no;

                            try
                            {
                                // getPackageInfo throws NameNotFoundException when the package is
                                // absent, which serves as the install check before the view intent
                                // starts.
                                PackageManager pm = MarketDetailActivity.this.getPackageManager();
                                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(customUrl));
                                view.getContext().startActivity(i);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                Toast.makeText(view.getContext(),"Whatsapp app not installed in your phone",Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }else{
                            String url = buttonLink;
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(webIntent);
                        }

                    }else{
                        Intent intent = new Intent(view.getContext(),LoginActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("listing", "add");
                        view.getContext().startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(view.getContext(),LoginActivity.class);
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen closes; the queue is null when no request
        // was sent.
        if (queue != null) queue.stop();
    }

    /**
     * Click-listener base that holds the activity it was made for. The chat button subclasses it
     * and passes itself to the request and listener constructors.
     */
    public static abstract class ContactHandler implements View.OnClickListener {
        public final MarketDetailActivity activity;
        public ContactHandler(MarketDetailActivity activity) { this.activity = activity; }
    }

    /**
     * Click-listener base for the call button, holding the activity. Its nested ContactAction
     * carries the caller's data into the dialog's Yes handler.
     */
    public static abstract class ContactSection implements View.OnClickListener {
        public final MarketDetailActivity activity;
        public ContactSection(MarketDetailActivity activity) { this.activity = activity; }

        /**
         * Dialog click base holding the owning section plus the signed-in user's name, phone, user
         * id and press time, all final and set once. Inside a subclass body, phone and userId
         * refer to these fields rather than the activity's fields.
         */
        public static abstract class ContactAction implements DialogInterface.OnClickListener {
            public final ContactSection section;
            public final String name, phone, userId, contactedTime;
            public ContactAction(ContactSection section, String name, String phone, String userId, String contactedTime) {
                this.section = section; this.name = name; this.phone = phone; this.userId = userId; this.contactedTime = contactedTime;
            }
        }
    }
}
