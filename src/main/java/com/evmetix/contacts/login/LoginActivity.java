/*
 * Logs a user in or registers them from a name and a phone number. Both buttons check the inputs,
 * hide the keyboard and set AppSession.loginMode ("" to log in, "1" to register). For country code
 * 91 they send a five-digit OTP by SMS through a Retrofit API; for any other code they call
 * loginUser, which posts to the login endpoint through Volley. onCreate goes straight to
 * MainActivity when the stored status is "1". It also fetches the Firebase messaging token into
 * deviceToken, and loginUser falls back to the Android ID if that token is not there yet.
 */
package com.evmetix.contacts.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import app.contacts.callbacks.AppSession;
import app.login.LoginErrorListener;
import app.login.LoginResponseListener;
import app.login.NoOpErrorListener;
import app.login.OtpRequest;
import app.login.OtpSendCallback;
import app.login.ProfileResponseListener;
import app.network.api.SmsApi;
import app.viewpager.indicator.RetrofitClient;
import app.onboarding.BaseActivity;
import app.onboarding.AppSignatureHelper;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hbb20.CountryCodePicker;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Retrofit;

public class LoginActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    //Views
    public TextView registerText;
    public Button loginButton;
    public CoordinatorLayout coordinatorLayout;
    public CountryCodePicker countryCodePicker;
    /**
     * phoneEdit holds the local number without country code; nameEdit is prefilled from the
     * launching intent or stored preferences.
     */
    public EditText phoneEdit, nameEdit;
    /**
     * phoneNumber is set only from a credential result; deviceToken is filled asynchronously by
     * the Firebase callback in onCreate.
     */
    public String phoneNumber, deviceToken;

    public ProgressDialog progressDialog;
    public SharedPreferences loginPrefs;

    /**
     * Set from the "listing" extra; NearMeFragment sends "add" when the user asks to add a listing
     * while not logged in.
     */
    public String listingAction = "";

    public AppSignatureHelper appSignatureHelper;

    /**
     * Saves the selected country code under "country" in the login preferences before sending,
     * then shows a non-cancelable spinner stored in progressDialog and enqueues the SMS call.
     * OtpSendCallback gets the activity, the number and the generated code.
     */
    public static void sendOtp(LoginActivity activity, String phoneNumber) {
        SharedPreferences.Editor editor = activity.loginPrefs.edit();
        editor.putString("country", activity.countryCodePicker.getSelectedCountryCode());
        editor.apply();
        //Generate 5 digit OTP
        Random random = new SecureRandom();
        // nextInt(89999) yields 0 to 89998, and adding 10000 gives 10000 to 99998, so the code
        // always has exactly five digits.
        String otp = String.valueOf(random.nextInt((9 * (int) Math.pow(10, 4)) - 1) + (int) Math.pow(10, 4));

        activity.progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setTitle("");
        activity.progressDialog.setMessage("Sending OTP..");
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);


        Retrofit retrofit = RetrofitClient.getClient();
        SmsApi smsApi = retrofit.create(SmsApi.class);


        // Each form field is sent as its own plain-text request body, matching the multipart
        // parameters that SmsApi.sendSms takes.
        RequestBody msg = RequestBody.create(MediaType.parse("text/plain"), "<#> Dear Customer");

        RequestBody sender_id = RequestBody.create(MediaType.parse("text/plain"), "YOUR_SENDER_ID");
        RequestBody phone_no = RequestBody.create(MediaType.parse("text/plain"), phoneNumber);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "TOWN_CONTACTS_LOGIN");
        RequestBody msg_id = RequestBody.create(MediaType.parse("text/plain"), otp);
        // Sends the first app signature from AppSignatureHelper, so getAppSignatures() must return
        // at least one entry.
        RequestBody sim = RequestBody.create(MediaType.parse("text/plain"), activity.appSignatureHelper.getAppSignatures().get(0));

        smsApi.sendSms(
                sender_id,
                phone_no,
                type,
                msg,
                msg_id,
                sim
        ).enqueue(new OtpSendCallback(activity, phoneNumber, otp));
    }

    /**
     * Gathers the request data: country code (blank for 91), the app versionCode and the network
     * country ISO. It makes sure deviceToken is set, shows a non-cancelable "Logging In.." spinner
     * and queues an OtpRequest with the login response and error listeners. The timestamp is
     * computed but not passed on.
     */
    public static void loginUser(LoginActivity activity) {
        String timestamp;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        timestamp = sdf.format(new Date());

        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        //To send in case device Token is empty
        if (activity.deviceToken == null || activity.deviceToken.equals("")) {
            activity.deviceToken = androidId;
        }

        String country = activity.countryCodePicker.getSelectedCountryCode();
        // For India the country is sent as an empty string; for other codes the bare dialing code
        // such as "44" is sent.
        if (activity.countryCodePicker.getSelectedCountryCode().equals("91")) country = "";

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();

        // Stays 0 if the package lookup fails, so the request still goes out with a version of 0.
        int version = 0;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Set up progress before call
        activity.progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setTitle("");
        activity.progressDialog.setMessage("Logging In..");
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);

        final String loginUrl = "https://service.example/app/v1/login.php";

        OtpRequest otpRequest = new OtpRequest(activity,
                Request.Method.POST,
                loginUrl,
                new LoginResponseListener(activity),
                new LoginErrorListener(activity),
                country,
                version,
                countryCodeValue);
        com.android.volley.toolbox.Volley.newRequestQueue(activity).add(otpRequest);
    }

    /**
     * Requests the user's subscriptions by GET, with user_id in the query string and also in the
     * JSON params. Caching is turned off and the new queue's cache is cleared so a fresh response
     * is fetched. Errors go to NoOpErrorListener.
     */
    public static void loadSubscriptions(LoginActivity activity, String userId) {
        String myUrl = "https://service.example/app/v1/my_subscriptions.php?user_id=" + userId;

        JSONObject params = new JSONObject();

        try {
            params.put("user_id", userId);
        } catch (JSONException error) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, myUrl, params,
                new ProfileResponseListener(activity),
                new NoOpErrorListener(activity));
        request.setShouldCache(false);
        RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    // Google API client callbacks
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1011 is the request code for the credential result; only a successful result carrying a
        // Credential fills the phone field.
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (credential != null) {
                phoneNumber = credential.getId();
                // Removes "+91" so the field holds only the local digits, e.g. "+919876543210"
                // becomes "9876543210"; numbers from other countries keep their prefix.
                String localNumber = phoneNumber.replace("+91", "");
                phoneEdit.setText(localNumber);

            } else {
                System.out.println("// Google Error");
            }
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The layout has its own header, so the action bar is hidden; this assumes the theme
        // supplies one, or getSupportActionBar() returns null.
        getSupportActionBar().hide();

        View decorView = getWindow().getDecorView();
        // Use dark status bar icons.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        coordinatorLayout = findViewById(R.id.login_coordinator_layout);

        TextInputLayout phoneInputLayout = findViewById(R.id.phone_input_layout);

        countryCodePicker = findViewById(R.id.code_picker);

        loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);

        nameEdit = findViewById(R.id.name_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        registerText = findViewById(R.id.register_text);
        loginButton = findViewById(R.id.login_btn);

        // Extras from the launching screen prefill the name and set listingAction; a stored
        // "fullName" below overrides the extra name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String fullName = bundle.getString("name");
            listingAction = bundle.getString("listing");
            nameEdit.setText(fullName);
        }

        if (loginPrefs.contains("fullName")) {
            String fullName = loginPrefs.getString("fullName", "");
            nameEdit.setText(fullName);
        }


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Once an Indian number reaches 10 digits the keyboard is hidden. If no view has
                // focus, getCurrentFocus() returns null and the exception is caught and ignored.
                if (phoneEdit.getText().toString().length() == 10 && countryCodePicker.getSelectedCountryCode().equals("91")) {

                    try {
                        View view = getCurrentFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Must be created before either button can run sendOtp, which reads the app signature from
        // it.
        appSignatureHelper = new AppSignatureHelper(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login and register run the same path; this flag in the shared session is the
                // only thing that tells them apart for later handlers.
                AppSession.loginMode = "";

                if (!validateInputs()) {
                    return;
                }

                try {
                    View focusedView = getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

                } catch (Exception e) {

                }

                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = tm.getNetworkCountryIso();

                // Country code 91 goes through SMS OTP verification; every other code skips OTP
                // and logs in directly.
                if (countryCodePicker.getSelectedCountryCode().equals("91")) {
                    sendOtp(LoginActivity.this, phoneEdit.getText().toString());
                } else {
                    loginUser(LoginActivity.this);
                }
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "1" marks the flow as registration for whatever reads AppSession.loginMode
                // later.
                AppSession.loginMode = "1";

                if (!validateInputs()) {
                    return;
                }

                try {
                    View focusedView = getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

                } catch (Exception e) {

                }

                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = tm.getNetworkCountryIso();

                if (countryCodePicker.getSelectedCountryCode().equals("91")) {
                    sendOtp(LoginActivity.this, phoneEdit.getText().toString());
                } else {
                    loginUser(LoginActivity.this);
                }
            }
        });


        // A stored status of "1" means a prior login; the user goes to MainActivity and this
        // activity finishes. The rest of onCreate, including the token request, still runs.
        if (loginPrefs.contains("status")) {
            String status = loginPrefs.getString("status", "");
            if (status.equals("1")) {
                // Already logged in
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        }

        // The token is fetched in the background; on failure deviceToken is left as is and
        // loginUser falls back to the Android ID.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                deviceToken = task.getResult();
            }
        });

    }

    /**
     * Checks only that the name and the phone are non-empty, in that order. The first empty field
     * gets an error and focus, and false stops the click handler before any network call.
     */
    public boolean validateInputs() {

        if (nameEdit.getText().length() == 0) {
            nameEdit.setError("Cannot be empty");
            nameEdit.requestFocus();
            return false;
        }

        if (phoneEdit.getText().length() == 0) {
            phoneEdit.setError("Cannot be empty");
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }
}
