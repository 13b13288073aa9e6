/*
 * Lets a logged-in user register as a listed professional and, where payment is involved, confirm
 * the listing afterwards. onCreate fills the form from the "login" preferences and fetches the
 * price, button label, support number and currency with fetchPricing; the register button stays
 * disabled until that reply arrives. A valid form opens a bottom sheet whose choice comes back
 * through onAction, which posts the listing. The payment callbacks then hand the payment id to
 * confirmPayment, which activates the listing and closes the screen. All network calls use Volley,
 * and the fields are shared state between the click handlers and the response callbacks.
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.razorpay.PaymentResultListener;
import app.contacts.callbacks.ProfessionalCouponResponseListener;
import app.contacts.callbacks.ProfessionalLogErrorListener;
import app.contacts.callbacks.ProfessionalListingResponseListener;
import app.contacts.callbacks.ProfessionalDialogErrorListener;
import app.contacts.callbacks.ProfessionalListingRequest;
import app.contacts.callbacks.LocationHolder;
import app.contacts.callbacks.ConnectivityHelper;
import app.onboarding.ProfessionalBottomSheet;

import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import androidx.appcompat.app.AppCompatActivity;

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

public class AddProfessionalActivity extends AppCompatActivity implements PaymentResultListener, ProfessionalBottomSheet.Listener {

    /**
     * Preferences file "login", read for status, fullName, phoneNo, country and userId, and
     * written with professionalListing once a listing is confirmed.
     */
    public SharedPreferences loginPrefs;

    /**
     * Parent view for every Snackbar shown by this screen.
     */
    public CoordinatorLayout cldr;

    /**
     * Shared by the coupon, registration and confirmation requests; each starts by replacing it
     * with a new non-cancelable spinner.
     */
    public ProgressDialog progressDialog;

    public EditText nameEdit, callingNoEdit, extraDetailEdit, referralEdit, offerEdit;
    public TextView offerText, applyOfferText, todayOfferText;
    public AutoCompleteTextView categoryAutoComplete;
    public CheckBox agreeCheckbox;
    public Button registerBtn;
    public TextView supportText;
    public CountryCodePicker codePicker;
    /**
     * Backs dataAdapter for the category suggestions; no code here adds entries, so the list stays
     * empty unless filled elsewhere.
     */
    public List<String> Category;
    public ArrayAdapter<String> dataAdapter;

    /**
     * countryCode comes from the stored "country" preference and is sent to the server, while the
     * calling code used for the phone number comes from codePicker instead.
     */
    public String countryCode, phoneNo;
    /**
     * Defaults used until fetchPricing replaces them with the server's professional_content,
     * currency and support values.
     */
    public String registerContent = "Register";
    /**
     * Set only by a successful fetchPricing reply; onAction can rewrite "0" to "Free".
     */
    public String price;
    public String currency = "INR";
    public String supportNo = "+910000000000";
    /**
     * Read by confirmPayment as the listing_id parameter.
     */
    public String listingId;

    public AddProfessionalActivity() {
        phoneNo = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_professional);

        getSupportActionBar().hide();

        loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);

        cldr = findViewById(R.id.add_listing_coordinator_layout);

        nameEdit = findViewById(R.id.name_edit);
        callingNoEdit = findViewById(R.id.calling_no_edit);
        extraDetailEdit = findViewById(R.id.extra_detail_edit);
        referralEdit = findViewById(R.id.referral_edit);
        offerEdit = findViewById(R.id.offer_edit);
        offerText = findViewById(R.id.offer_text);
        applyOfferText = findViewById(R.id.apply_offer_text);
        todayOfferText = findViewById(R.id.today_offer_text);
        codePicker = findViewById(R.id.code_picker);
        categoryAutoComplete = findViewById(R.id.category_auto_complete);
        agreeCheckbox = findViewById(R.id.agree_checkbox);
        registerBtn = findViewById(R.id.register_btn);
        supportText = findViewById(R.id.support_text);

        Category = new ArrayList<>();
        dataAdapter = new ArrayAdapter<>(AddProfessionalActivity.this,
                android.R.layout.simple_list_item_1, Category);
        categoryAutoComplete.setAdapter(dataAdapter);

        // Prefill runs only when a login status is stored; a missing status is handled at the end
        // of onCreate by closing the screen.
        if (loginPrefs.contains("status")) {

            String status = loginPrefs.getString("status", "");
            String fullName = loginPrefs.getString("fullName","");
            phoneNo = loginPrefs.getString("phoneNo", "");
            countryCode = loginPrefs.getString("country", "");

            // Name and number are prefilled only for status "1", but the country picker is set
            // whenever a status exists.
            if (status.equals("1")) {

                nameEdit.setText(fullName);
                callingNoEdit.setText(phoneNo);

            }

            // Integer.parseInt needs the stored country to be a plain numeric calling code such as
            // "91".
            codePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));

        }

        callingNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        applyOfferText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String offer = offerEdit.getText().toString();

                // Timestamp in the form year, month, day, underscore, then hours, minutes and
                // seconds, sent as time_stamp in the JSON body.
                String timeAPI = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                progressDialog = new ProgressDialog(AddProfessionalActivity.this, R.style.AppCompatAlertDialogStyle);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("");
                progressDialog.setMessage("Applying..");
                progressDialog.show();
                progressDialog.setCancelable(false);

                String url = "https://listings.example/app/v1/coupon_code.php?country=" + countryCode;

                JSONObject body = new JSONObject();
                try {
                    body.put("time_stamp", timeAPI);
                } catch (JSONException e) {
                    Log.e("JSONObject Here", e.toString());
                }

                // Method 0 is a GET in Volley. What the coupon reply does with the typed offer is
                // up to ProfessionalCouponResponseListener, which receives the code as entered.
                Request jr = new com.android.volley.toolbox.JsonObjectRequest(0, url, body, new ProfessionalCouponResponseListener(AddProfessionalActivity.this, offer), new ProfessionalLogErrorListener(AddProfessionalActivity.this));

                // Ten second timeout with one retry and a backoff multiplier of 1.0, so the retry
                // also waits 10000 ms; at most two attempts before the error listener runs.
                jr.setRetryPolicy(new

                        com.android.volley.DefaultRetryPolicy(10000,
                        1,
                        1.0F));
                jr.setShouldCache(false);

                // A new queue is built for each click and its cache cleared, and with
                // setShouldCache(false) the coupon check always goes to the server.
                RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(AddProfessionalActivity.this);
                queue.getCache().clear();
                queue.add(jr);

            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure: empty name, empty number,
                // empty category, then the unticked agreement. Only when all pass does go become
                // true.
                boolean go = false;

                if (nameEdit.getText().toString().equals("")) {
                    nameEdit.setError("Cannot be Empty");
                    nameEdit.requestFocus();
                } else {

                    if (callingNoEdit.getText().toString().equals("")) {
                        callingNoEdit.setError("Cannot be Empty");
                        callingNoEdit.requestFocus();
                    } else {

                        if (categoryAutoComplete.getText().toString().equals("")) {
                            categoryAutoComplete.setError("Enter a Category");
                            categoryAutoComplete.requestFocus();
                        } else {

                            if (!agreeCheckbox.isChecked()) {
                                Snackbar.make(cldr, "Please click on I Agree checkbox", 0).show();
                            } else {
                                go = true;
                            }
                        }

                    }

                }

                if (go) {

                    // The sheet reports its choice back through onAction, which this activity
                    // implements as ProfessionalBottomSheet.Listener.
                    ProfessionalBottomSheet bottomSheetDialog = new ProfessionalBottomSheet();
                    bottomSheetDialog.show(getSupportFragmentManager(), "Professional Bottom Dialog");

                }

            }
        });

        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String number = supportNo;

                // getPackageInfo throws NameNotFoundException when WhatsApp is not installed,
                // which turns go off and shows a Snackbar instead of starting the intent.
                PackageManager packageManager = getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                String url;
                boolean go = true;
                try {
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    go = false;
                }

                if (go) {

                    // supportNo is the value from the pricing reply if that has arrived, else the
                    // default. The message text is placed in the URL as written.
                    url = "http://api.whatsapp.com/send?phone=" + number + "&text=Hi,\nI would like to be listed as a Professional in Local Directory.";

                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Snackbar.make(cldr, "Whatsapp is not Installed in your Phone", 0).show();
                }

            }
        });

        // Stays disabled until fetchPricing succeeds, so price and the button label are set before
        // the register flow can start.
        registerBtn.setEnabled(false);

        // With no stored status the user is told they are not logged in and the activity finishes.
        // A status other than "1" keeps the screen open but never fetches pricing, so registration
        // stays disabled.
        if (loginPrefs.contains("status")) {

            String status = loginPrefs.getString("status", "");

            if (status.equals("1")) {

                // The warning does not stop the request; fetchPricing is still called and its
                // error listener only logs.
                if (!ConnectivityHelper.isNetworkConnected(getApplicationContext())) {
                    Snackbar.make(cldr, "Please check your Internet Connection!", 0).show();
                }

                fetchPricing();

            }

        } else {
            Toast.makeText(this, "User not Logged In", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Asks the server for this user's pricing and applies the reply to the fields and views.
     * Success enables the register button; an error is only logged, leaving the button disabled.
     */
    public final void fetchPricing() {

        // Stays empty when no login status is stored, so user_id is sent as an empty value.
        String userId = "";

        if (loginPrefs.contains("status")) {
            userId = loginPrefs.getString("userId", "");
        }

        String timeAPI = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // state_name is taken from LocationHolder.city as it is at call time.
        String url = "https://listings.example/app/v1/pricing.php?country=" + countryCode + "&user_id=" + userId + "&state_name=" + LocationHolder.city;

        JSONObject body = new JSONObject();
        try {
            body.put("time_stamp", timeAPI);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        Request jr = new com.android.volley.toolbox.JsonObjectRequest(0, url, body, new Response.Listener() {
            @Override
            public void onResponse(Object o) {

                JSONObject response = (JSONObject) o;

                try {
                    // Re-parses the reply from its string form; any missing key throws
                    // JSONException and stops the remaining assignments.
                    JSONObject obj = new JSONObject(String.valueOf(response));

                    // Enabled before the keys are read, so the button stays enabled even if
                    // parsing stops at a later key.
                    registerBtn.setEnabled(true);

                    registerContent = obj.getString("professional_content");
                    String regPrice = obj.getString("professional_price");
                    String offer = obj.getString("professional_offer");
                    supportNo = obj.getString("support");
                    currency = obj.getString("currency");

                    price = regPrice;

                    // An empty professional_offer leaves the offer banner as the layout defines
                    // it.
                    if (offer.length() > 0) {
                        todayOfferText.setText(offer);
                        todayOfferText.setVisibility(View.VISIBLE);
                    }

                    registerBtn.setText(registerContent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Message from server", error.toString());
            }
        });

        // Same policy as the coupon call: 10000 ms per attempt, one retry, no growth in the
        // timeout.
        jr.setRetryPolicy(new

                com.android.volley.DefaultRetryPolicy(10000,
                1,
                1.0F));
        jr.setShouldCache(false);

        RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(AddProfessionalActivity.this);
        queue.getCache().clear();
        queue.add(jr);

    }

    /**
     * Called by the bottom sheet once the form has passed validation. It builds the registration
     * parameters and posts them with ProfessionalListingRequest to add_professional.php, and the
     * response and error listeners take it from there.
     */
    @Override
    public void onAction(String selection) {

        // A price of "0" becomes "Free" in the field itself, so later reads of price see the word,
        // not the number.
        if (price.equals("0")) {
            price = "Free";
        }

        // India sends an empty value, other countries send their calling code
        String countryParam = countryCode.equals("91") ? "" : countryCode;

        String timeAPI = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // The trimmed text of the extra detail field is kept when the field is non-empty. An empty
        // field gives "NA", while a field of spaces only gives an empty string after trimming.
        String referral = extraDetailEdit.getText().toString().trim();
        String extraDetail = !extraDetailEdit.getText().toString().isEmpty() ? referral : "NA";

        String userId = "";

        if (loginPrefs.contains("status")) {
            userId = loginPrefs.getString("userId", "");
        }

        // The calling code is prefixed to the number except for "91". For example, picker "44" and
        // number "12345" give "4412345", while picker "91" sends "12345" unchanged.
        String countryCallingCode = codePicker.getSelectedCountryCode();

        String fullPhoneNo = countryCallingCode + callingNoEdit.getText().toString();

        if (countryCallingCode.equals("91")) {
            fullPhoneNo = callingNoEdit.getText().toString();
        }

        // Method 1 is a POST in Volley; the timestamp goes in the query string here instead of a
        // JSON body.
        String url = "https://listings.example/app/v1/add_professional.php?time=" + timeAPI;

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Registering..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        ProfessionalListingRequest jr = new ProfessionalListingRequest(AddProfessionalActivity.this, 1, url, new ProfessionalListingResponseListener(AddProfessionalActivity.this), new ProfessionalDialogErrorListener(AddProfessionalActivity.this), countryParam, userId, fullPhoneNo, extraDetail);
        com.android.volley.toolbox.Volley.newRequestQueue(AddProfessionalActivity.this).add(jr);

    }

    /**
     * Records the payment against listingId on confirm_professional.php with a payment date of now
     * and an expiry one year later. On any parsed reply it shows the server's outcome and finishes
     * the activity with RESULT_OK after 4000 ms.
     */
    public final void confirmPayment(String paymentId) {

        // An empty payment id is sent as "Free Listing" in transaction_id.
        if (paymentId.equals("")) {
            paymentId = "Free Listing";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());

        String currentDateTime = sdf.format(new Date());

        // Calendar adds one year to the current moment, and the same pattern formats both the
        // payment and the expiry values.
        Calendar futureDate = Calendar.getInstance();
        futureDate.add(Calendar.YEAR, 1);

        String futureDateStr = sdf.format(futureDate.getTime());

        System.out.println("// expiry " + futureDateStr);

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // Copied into a final local because the anonymous getParams override can only capture
        // effectively final variables.
        final String transactionId = paymentId;

        StringRequest eventRequest =
                new StringRequest(1, "https://listings.example/app/v1/confirm_professional.php",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {

                                String response = (String) o;

                                // The dialog is dismissed before parsing, so a malformed reply
                                // leaves the screen open with no spinner and only a printed stack
                                // trace.
                                progressDialog.dismiss();

                                try {

                                    JSONObject jsonObj = new JSONObject(response);

                                    System.out.println("// Response: " + jsonObj);

                                    String result = jsonObj.getString("result");
                                    String resultMsg = jsonObj.getString("message");

                                    // Result "1" marks the user as having a professional listing
                                    // in preferences and disables the button so the flow cannot
                                    // run again. Any other result shows the server's message
                                    // instead.
                                    if (result.equals("1")) {

                                        SharedPreferences.Editor editor = loginPrefs.edit();
                                        editor.putString("professionalListing", "1");
                                        editor.apply();

                                        registerBtn.setEnabled(false);

                                        Snackbar snackbar = Snackbar
                                                .make(cldr, "Registration Successful and Listing is Activated!", 0);
                                        snackbar.setDuration(4000);
                                        snackbar.show();

                                        // The 4000 ms delay matches the Snackbar duration, so the
                                        // message is visible until the activity finishes.
                                        new Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                },
                                                4000);

                                    } else {

                                        Snackbar snackbar = Snackbar
                                                .make(cldr, resultMsg, 0);
                                        snackbar.setDuration(4000);
                                        snackbar.show();

                                        // Failure also returns RESULT_OK, so the caller cannot
                                        // tell the two outcomes apart from the result code alone.
                                        new Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                },
                                                4000);

                                    }

                                } catch (JSONException j) {
                                    j.printStackTrace();
                                }


                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                                System.out.println("// Error: " + error);
                            }
                        }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("listing_id", listingId);
                        params.put("transaction_id", transactionId);
                        params.put("payment_date", currentDateTime);
                        params.put("expiry_date", futureDateStr);
                        return params;
                    }

                };

        com.android.volley.toolbox.Volley.newRequestQueue(AddProfessionalActivity.this).add(eventRequest);

    }

    @Override
    public void onPaymentSuccess(String s) {

        confirmPayment(s);

    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(AddProfessionalActivity.this, "Please contact our Support if you are facing any problem!", Toast.LENGTH_SHORT).show();
    }


}
