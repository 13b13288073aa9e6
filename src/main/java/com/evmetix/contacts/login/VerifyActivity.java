/*
 * Checks a five-digit SMS one-time code on the device, then logs the user in. onCreate reads name,
 * phone, the code already sent and listing from the extras. It also starts the SMS Retriever with
 * a receiver that can fill the boxes, and starts a resend countdown. Verify joins the five boxes
 * and compares them with the sent code locally, and only a match shows a progress dialog and posts
 * the login request. Resend makes a new code and sends it through the SMS API with a fresh
 * countdown, and onDestroy stops the timer and unregisters the receiver.
 */
package com.evmetix.contacts.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.login.ResendCountdownTimer;
import app.login.ResendOtpCallback;
import app.login.VerifyErrorListener;
import app.login.VerifyErrorLogger;
import app.login.VerifyProfileResponseListener;
import app.login.VerifyRequest;
import app.login.VerifyResponseListener;
import app.login.VerifyTaskFailureListener;
import app.login.VerifyTaskSuccessListener;
import app.network.api.SmsApi;
import app.onboarding.BaseActivity;
import app.onboarding.AppSignatureHelper;
import app.onboarding.SmsRetrieverReceiver;
import app.viewpager.indicator.RetrofitClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evmetix.contacts.R;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class VerifyActivity extends BaseActivity implements SmsRetrieverReceiver.Host {

    public static final String VERIFY_URL = "https://service.example/app/v1/login.php";
    public static final String SUBSCRIPTIONS_URL = "https://service.example/app/v1/my_subscriptions.php?user_id=";

    //Views
    public CoordinatorLayout coordinatorLayout;
    /**
     * One box per digit. The entered code is their text joined in order, box 1 to box 5.
     */
    public EditText otpEdit1, otpEdit2, otpEdit3, otpEdit4, otpEdit5;
    public Button verifyButton;
    public TextView timeText, resendText;

    public ProgressDialog progressDialog;
    public SharedPreferences prefs;

    /**
     * sentOtp comes from the extras. deviceToken is filled when the Firebase token task succeeds,
     * or by the fallback in verifyUser.
     */
    public String userName, phone, sentOtp, deviceToken;
    public String listing = "";

    public AppSignatureHelper appSignatureHelper;
    public SmsRetrieverReceiver smsReceiver;
    public ResendCountdownTimer countdownTimer;
    /**
     * Length of the first countdown in milliseconds. Resends pass a literal 60000 instead of this
     * field.
     */
    public long timeoutMillis = 60000;

    /**
     * Static helper for a fresh subscriptions lookup. The user id goes both into the URL query and
     * into the JSON body of the GET.
     */
    public static void fetchSubscriptions(VerifyActivity activity, String userId) {
        String myUrl = SUBSCRIPTIONS_URL + userId;

        JSONObject params = new JSONObject();

        // put with a literal key and a String value does not throw here, so the empty catch only
        // satisfies the checked exception.
        try {
            params.put("user_id", userId);
        } catch (JSONException error) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, myUrl, params,
                new VerifyProfileResponseListener(activity),
                new VerifyErrorLogger(activity));
        // Caching is off for this request and the new queue's cache is cleared, so the answer
        // never comes from an earlier response.
        request.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        getSupportActionBar().hide();

        coordinatorLayout = findViewById(R.id.verify_coordinator_layout);
        otpEdit1 = findViewById(R.id.otp_edit1);
        otpEdit2 = findViewById(R.id.otp_edit2);
        otpEdit3 = findViewById(R.id.otp_edit3);
        otpEdit4 = findViewById(R.id.otp_edit4);
        otpEdit5 = findViewById(R.id.otp_edit5);
        verifyButton = findViewById(R.id.verify_btn);
        timeText = findViewById(R.id.time_text);
        resendText = findViewById(R.id.resend_text);

        prefs = getSharedPreferences("login", Context.MODE_PRIVATE);

        // Without extras, name, phone and sentOtp stay null and listing stays empty. With sentOtp
        // null, no typed code can equal it, so every attempt shows "Invalid OTP".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("name", "");
            phone = bundle.getString("phone", "");
            sentOtp = bundle.getString("sent_otp", "");
            listing = bundle.getString("listing", "");
        }

        // Supplies the app signature hashes. resendOtp sends the first one with each SMS.
        appSignatureHelper = new AppSignatureHelper(this);

        // SMS Retriever: the receiver fills the five digits when the OTP message arrives
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        // The listeners for the retriever task's result are handed this activity.
        task.addOnSuccessListener(new VerifyTaskSuccessListener(this));
        task.addOnFailureListener(new VerifyTaskFailureListener(this));

        smsReceiver = new SmsRetrieverReceiver();
        // host is set before registering, so the receiver has its target from the first broadcast
        // on.
        smsReceiver.host = this;
        registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));

        // Ticks every 1000 ms over timeoutMillis.
        countdownTimer = new ResendCountdownTimer(this, timeoutMillis, 1000);
        countdownTimer.start();

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: boxes 1, 2, 3, 4, 5 give "12345". An empty box makes the length fall
                // below 5, which shows the prompt instead of checking the code.
                String otp = otpEdit1.getText().toString() + otpEdit2.getText().toString()
                        + otpEdit3.getText().toString() + otpEdit4.getText().toString()
                        + otpEdit5.getText().toString();
                if (otp.length() < 5) {
                    showToast("Please enter the 5 digit OTP");
                } else if (otp.equals(sentOtp)) {
                    verifyUser();
                } else {
                    showToast("Invalid OTP");
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while resendText is not visible, so its visibility decides when
                // resending is allowed.
                if (resendText.getVisibility() == View.VISIBLE) {
                    resendOtp();
                }
            }
        });

        // The token arrives asynchronously. A failed task leaves deviceToken unchanged, and
        // verifyUser substitutes ANDROID_ID if it is still empty.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                deviceToken = task.getResult();
            }
        });
    }

    @SuppressLint("HardwareIds")
    public void verifyUser() {
        //To send in case device Token is empty
        if (deviceToken == null || deviceToken.equals("")) {
            deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();

        // The version code falls back to 0 when the package lookup fails.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Replaces any earlier dialog in progressDialog. It is made non-cancelable, so the user
        // cannot dismiss it while the request runs.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Verifying..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // Besides this activity and its listeners, the request is given only the version code and
        // the network country.
        VerifyRequest verifyRequest = new VerifyRequest(this, Request.Method.POST, VERIFY_URL,
                new VerifyResponseListener(this),
                new VerifyErrorListener(this),
                version,
                countryCodeValue);
        Volley.newRequestQueue(this).add(verifyRequest);
    }

    public void resendOtp() {
        //Generate 5 digit OTP
        Random random = new SecureRandom();
        // Range: nextInt(9 * 10^4 - 1) gives 0 to 89998, and adding 10^4 gives 10000 to 99998, so
        // the code is always five digits.
        String otp = String.valueOf(random.nextInt((9 * (int) Math.pow(10, 4)) - 1) + (int) Math.pow(10, 4));

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Sending OTP..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        Retrofit retrofit = RetrofitClient.getClient();
        SmsApi smsApi = retrofit.create(SmsApi.class);

        // The message text, sender id, phone, type, new code and first app signature each go to
        // sendSms as a text/plain RequestBody.
        RequestBody msg = RequestBody.create(MediaType.parse("text/plain"), "<#> Dear Customer");

        RequestBody sender_id = RequestBody.create(MediaType.parse("text/plain"), "YOUR_SENDER_ID");
        RequestBody phone_no = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "TOWN_CONTACTS_LOGIN");
        RequestBody msg_id = RequestBody.create(MediaType.parse("text/plain"), otp);
        RequestBody sim = RequestBody.create(MediaType.parse("text/plain"), appSignatureHelper.getAppSignatures().get(0));

        // ResendOtpCallback is given this activity and the new code, so the result is handled
        // there.
        smsApi.sendSms(
                sender_id,
                phone_no,
                type,
                msg,
                msg_id,
                sim
        ).enqueue(new ResendOtpCallback(this, otp));

        // Count down again before the next resend
        countdownTimer = new ResendCountdownTimer(this, 60000, 1000);
        // Started as soon as the send is queued, not when it succeeds.
        countdownTimer.start();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // countdownTimer is assigned in onCreate, so it is non-null here after a normal create.
        countdownTimer.cancel();
        // The receiver is unregistered once and the field is nulled, so a second pass skips it.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroy();
    }
}
