/*
 * Registers a business listing for a logged-in user, but only once pricing has come back from the
 * server. On creation it fills in the calling number from login preferences and disables the
 * register button. For users with status "1" it fetches pricing, which sets the button label,
 * price, currency, support number and any daily offer, and then enables registration. Pressing
 * register checks the form and shows a bottom sheet, whose onAction callback posts the listing
 * request. After a successful payment, onPaymentSuccess calls confirmBusiness, which posts the
 * listing and transaction ids with a one-year expiry. Users with no saved status get a toast and
 * the activity finishes at once.
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contacts.callbacks.AddBusinessErrorListener;
import app.contacts.callbacks.AddBusinessResponseListener;
import app.contacts.callbacks.BusinessDelayedFinisher;
import app.contacts.callbacks.BusinessDialogErrorListener;
import app.contacts.callbacks.BusinessFinisher;
import app.contacts.callbacks.BusinessListingRequest;
import app.contacts.callbacks.ConnectivityHelper;
import app.contacts.callbacks.BusinessCouponResponseListener;
import app.contacts.callbacks.LocationHolder;
import app.onboarding.BusinessBottomSheet;

import com.razorpay.PaymentResultListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBusinessActivity extends AppCompatActivity implements PaymentResultListener, BusinessBottomSheet.Listener {
    public EditText nameEdit, callingNoEdit, taglineEdit, extraDetailEdit, linkDescEdit, linkEdit, offerEdit,
            referralEdit;
    public CheckBox agreeCheckBox;
    public Button registerButton;
    public ProgressDialog progressDialog;
    public CountryCodePicker countryCodePicker;
    public CoordinatorLayout coordinatorLayout;
    public SharedPreferences loginPrefs;
    /**
     * These defaults hold until pricing arrives: currency "INR", button label "Register" and a
     * default support number. price stays null until the pricing response sets it.
     */
    public String country, currency = "INR", price, supportNumber = "+910000000000", buttonText = "Register",
        phoneNumber = "";
    public TextView offerText, todayOfferText, applyOfferText, supportText;
    public AutoCompleteTextView categoryAutoComplete;
    public List<String> categories;
    public ArrayAdapter<String> categoryAdapter;
    /**
     * confirmBusiness sends this value exactly as it stands when the request body is built. It
     * starts empty.
     */
    public String listingId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business);
        getSupportActionBar().hide();
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        coordinatorLayout = findViewById(R.id.add_business_coordinator_layout);

        nameEdit = findViewById(R.id.name_edit);
        EditText categoryEdit = findViewById(R.id.category_edit);
        callingNoEdit = findViewById(R.id.calling_no_edit);
        taglineEdit = findViewById(R.id.tagline_edit);
        extraDetailEdit = findViewById(R.id.extra_detail_edit);
        linkDescEdit = findViewById(R.id.link_desc_edit);
        linkEdit = findViewById(R.id.link_edit);
        referralEdit = findViewById(R.id.referral_edit);
        offerEdit = findViewById(R.id.offer_edit);
        offerText = findViewById(R.id.offer_text);
        applyOfferText = findViewById(R.id.apply_offer_text);
        todayOfferText = findViewById(R.id.today_offer_text);
        countryCodePicker = findViewById(R.id.code_picker);
        categoryAutoComplete = findViewById(R.id.category_auto_complete);
        agreeCheckBox = findViewById(R.id.agree_checkbox);
        registerButton = findViewById(R.id.register_btn);
        supportText = findViewById(R.id.support_text);

        // The list starts empty, so the category field offers no suggestions until entries are
        // added to categories and the adapter is notified.
        categories = new ArrayList<>();
        categoryAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, categories);
        categoryAutoComplete.setAdapter(categoryAdapter);

        String login_status, fullName = "";
        // The country picker is set whenever a status entry exists, but the calling number is
        // filled in only for status "1".
        if (loginPrefs.contains("status")){
            login_status = loginPrefs.getString("status","");
            fullName = loginPrefs.getString("fullName","");
            phoneNumber = loginPrefs.getString("phoneNo", "");
            country = loginPrefs.getString("country","");
            if(login_status.equals("1")) {
                callingNoEdit.setText(phoneNumber);
            }
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(country));
        }

        callingNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        applyOfferText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offer text is captured at click time and handed to the response listener.
                final String offerText = offerEdit.getText().toString();

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String URL = "https://api.example/app/v1/coupon_code.php";
                progressDialog = new ProgressDialog(AddBusinessActivity.this, R.style.AppCompatAlertDialogStyle);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("");
                progressDialog.setMessage("Applying..");
                progressDialog.show();
                // The spinner cannot be cancelled by the user, so it stays up until a listener
                // dismisses it.
                progressDialog.setCancelable(false);

                JSONObject jsonObjectParams = new JSONObject();
                try {
                    // The timestamp goes into the request's JSON object, not the URL.
                    jsonObjectParams.put("time_stamp",timeStamp);
                }catch (JSONException e){
                    Log.e("JSONObject Here", e.toString());
                }
                Request jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, URL, jsonObjectParams,
                        new BusinessCouponResponseListener(AddBusinessActivity.this, offerText),
                        new AddBusinessErrorListener(AddBusinessActivity.this));
                // Ten-second timeout with one retry. With a backoff multiplier of 1, Volley adds
                // the current timeout to itself, so the retry gets 20 seconds.
                jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1));
                // Caching is off for this request and the queue's disk cache is cleared, so a
                // stored coupon response is not reused.
                jsonArrayRequest.setShouldCache(false);
                RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(AddBusinessActivity.this);
                requestQueue.getCache().clear();
                requestQueue.add(jsonArrayRequest);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks stop at the first failure. An error is set on that field and focus
                // moves to it.
                if (nameEdit.getText().toString().equals("")){
                    nameEdit.setError("Cannot be Empty");
                    nameEdit.requestFocus();
                }
                else if (callingNoEdit.getText().toString().equals("")){
                    callingNoEdit.setError("Cannot be Empty");
                    callingNoEdit.requestFocus();
                }
                else if (categoryAutoComplete.getText().toString().equals("")){
                    categoryAutoComplete.setError("Enter a Category");
                    categoryAutoComplete.requestFocus();
                }
                else if (!(linkDescEdit.getText().toString().length() == 0) && (linkEdit.getText().toString().length() == 0)){
                    linkEdit.setError("Enter complete link here");
                    linkEdit.requestFocus();
                }
                else if (!(linkEdit.getText().toString().length() == 0) && (linkDescEdit.getText().toString().length() == 0)){
                    linkDescEdit.setError("Title for the link should be mentioned");
                    linkDescEdit.requestFocus();
                }
                else if (!agreeCheckBox.isChecked()) {
                    Snackbar.make(coordinatorLayout, "Please click on I Agree checkbox", Snackbar.LENGTH_LONG)
                            .show();
                }
                else {
                    // The bottom sheet appears only when every check passes. Its listener
                    // callback, onAction, sends the listing.
                    BusinessBottomSheet bottomSheetFragment = new BusinessBottomSheet();
                    bottomSheetFragment.show(getSupportFragmentManager(), "Business Bottom Dialog");
                }
            }
        });

        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses supportNumber as last set by the pricing response, or the default if
                // pricing has not arrived.
                String waSupportNo = supportNumber;
                PackageManager pm = getPackageManager();
                boolean isWhatsappInstalled;
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent,
                    // which is how installation is detected here.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    isWhatsappInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isWhatsappInstalled = false;
                }
                if (isWhatsappInstalled) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // The chat link carries the support number and a prefilled message, and it is
                    // opened as a VIEW intent.
                    String url = "http://api.whatsapp.com/send?phone="+waSupportNo+"&text=Hi,\nI would like to list my Business in Local Directory.";
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                } else {
                    // Whatsapp not Installed
                    Snackbar.make(coordinatorLayout, "Whatsapp is not Installed in your Phone", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Registration stays disabled until the pricing response enables it, so price is set by
        // the time the register button can open the sheet that leads to onAction.
        registerButton.setEnabled(false);
        // There are three outcomes. Status "1" loads pricing, warning first if offline but still
        // trying. No status entry shows a toast and finishes the activity. Any other status leaves
        // the button disabled and the screen open.
        if (loginPrefs.contains("status")){
            if(loginPrefs.getString("status","").equals("1")){
                if (!ConnectivityHelper.isNetworkConnected(getApplicationContext())) {
                    Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG)
                            .show();
                }
                loadPricing();
            }
        }
        else{
            Toast.makeText(AddBusinessActivity.this,"User not Logged In",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Requests pricing for the saved country, the saved user id (empty when no status is stored)
     * and the city from LocationHolder, which is sent as state_name.
     */
    public final void loadPricing(){
        String old_user_id = "";

        if (loginPrefs.contains("status")) {
            old_user_id = loginPrefs.getString("userId","");
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        final String URL = "https://api.example/app/v1/pricing.php?country="+country+"&user_id="+old_user_id+"&state_name="+LocationHolder.city;

        JSONObject jsonObjectParams = new JSONObject();
        try {
            jsonObjectParams.put("time_stamp",timeStamp);
        }catch (JSONException e){
            Log.e("JSONObject Here", e.toString());
        }
        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = null;
                // The fields are assigned in order, so a missing key stops the rest. For example,
                // if "support" is absent, buttonText is updated but price, supportNumber and
                // currency keep their old values and the button stays disabled.
                try {
                    jsonObject = new JSONObject(String.valueOf(response));
                    buttonText = jsonObject.getString("business_content");
                    String amount = jsonObject.getString("business_price");
                    String bus_offer = jsonObject.getString("business_offer");
                    supportNumber = jsonObject.getString("support");
                    currency = jsonObject.getString("currency");
                    price = amount;
                    registerButton.setEnabled(true);

                    // The offer banner is shown only for a non-empty offer string. Otherwise it
                    // keeps the visibility set by the layout.
                    if (bus_offer.length()>0) {
                        todayOfferText.setText(bus_offer);
                        todayOfferText.setVisibility(View.VISIBLE);
                    }
                    registerButton.setText(buttonText);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the button stays disabled, and nothing in this class calls
                // loadPricing again.
                Log.e("Message from server", error.toString());
                Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1));
        jsonObjectRequest.setShouldCache(false);
        RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onAction(String text) {
        // A price of "0" is rewritten to "Free" on the field itself, so any later read of price
        // sees "Free".
        if (price.equals("0")) {
            price = "Free";
        }
        // As with blood registration, a saved code of 91 is sent as an empty country code.
        String country_code = country;
        if (country_code.equals("91"))
            country_code = "";

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String old_user_id = "";
        if (loginPrefs.contains("status")) {
            old_user_id = loginPrefs.getString("userId","");
        }

        // For example, picker code 44 and number 12345 give "4412345". With code 91 only "12345"
        // is sent.
        String completePhoneNumber = countryCodePicker.getSelectedCountryCode()+callingNoEdit.getText().toString();
        if (countryCodePicker.getSelectedCountryCode().equals("91"))
            completePhoneNumber = callingNoEdit.getText().toString();

        String URL = "https://api.example/app/v1/add_business.php?time="+timeStamp;
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Registering..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The request receives the activity plus the country code, user id and full number. Its
        // error listener is a different class from the one used for coupons.
        BusinessListingRequest business_request = new BusinessListingRequest(this, Request.Method.POST, URL,
                new AddBusinessResponseListener(this),
                new BusinessDialogErrorListener(this),
                country_code, old_user_id, completePhoneNumber);
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(business_request);
    }

    public final void confirmBusiness(final String order_id){
        // An empty order id is recorded as "Free Listing". Any other id is sent unchanged as the
        // transaction id.
        final String transactionId = order_id.equals("") ? "Free Listing" : order_id;
        // Both dates use this pattern, where hh is the 12-hour hour. The expiry is exactly one
        // calendar year after the payment moment, at the same clock time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        String payment_date = dateFormat.format(new Date());

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        String expiry_date = dateFormat.format(cal.getTime());
        System.out.println("// expiry "+expiry_date);
        String URL = "https://api.example/app/v1/confirm_business.php?country="+country;

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The response handler subclasses BusinessConfirmListener and overrides onResponse.
        StringRequest order_request = new StringRequest(Request.Method.POST, URL, new BusinessConfirmListener(AddBusinessActivity.this) {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the JSON is
                // malformed.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println("// Response: "+jsonObject);
                    String result = jsonObject.getString("result");
                    String message = jsonObject.getString("message");

                    // Result "1" disables registration so the listing cannot be submitted again,
                    // then schedules BusinessFinisher after 4000 ms, matching the snackbar's
                    // four-second duration. Any other result shows the server's message and
                    // schedules BusinessDelayedFinisher instead. In both cases this refers to the
                    // anonymous listener, not the activity.
                    if (result.equals("1")) {
                        registerButton.setEnabled(false);
                        Snackbar s = Snackbar.make(coordinatorLayout, "Registration Successful and Listing is Activated!", Snackbar.LENGTH_LONG);
                        s.setDuration(4000);
                        s.show();
                        new Handler().postDelayed(new BusinessFinisher(this), 4000);
                    }
                    else {
                        Snackbar s = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                        s.setDuration(4000);
                        s.show();
                        new Handler().postDelayed(new BusinessDelayedFinisher(this), 4000);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the dialog closes and the error is printed, but the user sees
                // no message.
                progressDialog.dismiss();
                System.out.println("// Error: "+volleyError);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("listing_id", listingId);
                params.put("transaction_id", transactionId);
                params.put("payment_date", payment_date);
                params.put("expiry_date", expiry_date);
                return params;
            }
        };
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(order_request);
    }

    @Override
    public void onPaymentError(int status, String message) {
        // The same toast appears for every failure, whatever the status and message are.
        Toast.makeText(this, "Please contact our Support if you are facing any problem!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaymentSuccess(String order_id) {
        // The order id returned on success is passed straight on as the transaction id.
        confirmBusiness(order_id); //Confirm Business
    }
}
